/*
 * Immutable value pairing an event type with an untyped payload; listeners receive and return
 * these.
 */
package valritor;

public class BlueJIntegrationEvent {
 
    private final EBlueJIntegrationEventType type;
    /**
     * Payload's runtime type varies by event type, so readers must cast it.
     */
    private final Object message;

    public BlueJIntegrationEvent(EBlueJIntegrationEventType type, Object message) {
        this.type = type;
        this.message = message;
    }

    public EBlueJIntegrationEventType getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
    

}
