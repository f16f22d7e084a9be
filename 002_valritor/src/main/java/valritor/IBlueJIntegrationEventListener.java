/*
 * Callback contract: a listener handles each event and returns an event as its answer.
 */
package valritor;

public interface IBlueJIntegrationEventListener {
    final static String NBPLUGIN_INDICATION = "nbplugin";

    BlueJIntegrationEvent handleBlueJIntegrationEvent(BlueJIntegrationEvent event);
}
