package valritor;

/**
 * An example of the host's part: a listener that answers the IDE's events the way an outer IDE
 * hosting it would.
 */
public class HostExample implements IBlueJIntegrationEventListener {

    private String installPath;

    /**
     * Answers an event of the IDE, or gives null when the event needs no answer.
     */
    @Override
    public BlueJIntegrationEvent handleBlueJIntegrationEvent(BlueJIntegrationEvent event) {
        switch (event.getType()) {
            case BOOT_BLUEJBOOTED:
                return new BlueJIntegrationEvent(EBlueJIntegrationEventType.NB_STARTBJWINDOW, NBPLUGIN_INDICATION);
            case BOOT_BLUEJINSTALLPATH:
                installPath = String.valueOf(event.getMessage());
                return null;
            case BOOT_BOOTERROR:
            case BJ_BLUEJEXIT:
                return new BlueJIntegrationEvent(EBlueJIntegrationEventType.NB_CLOSEBJWINDOW, event.getMessage());
            case BJ_PACKAGEOPENED:
                return new BlueJIntegrationEvent(EBlueJIntegrationEventType.NB_COMPILEPACKAGE, event.getMessage());
            default:
                return null;
        }
    }

    public String getInstallPath() {
        return installPath;
    }

    /**
     * Sends the listener the events of a start, a package opened and an exit, and prints the
     * answers.
     */
    public static void main(String[] args) {
        HostExample host = new HostExample();
        BlueJIntegrationEvent[] events = {
            new BlueJIntegrationEvent(EBlueJIntegrationEventType.BOOT_BLUEJINSTALLPATH, "/opt/valritor"),
            new BlueJIntegrationEvent(EBlueJIntegrationEventType.BOOT_BLUEJBOOTED, null),
            new BlueJIntegrationEvent(EBlueJIntegrationEventType.BJ_PACKAGEOPENED, "/home/student/shapes"),
            new BlueJIntegrationEvent(EBlueJIntegrationEventType.BJ_BLUEJEXIT, null)
        };
        for (BlueJIntegrationEvent event : events) {
            BlueJIntegrationEvent answer = host.handleBlueJIntegrationEvent(event);
            System.out.println(event.getType() + " " + event.getMessage() + " -> "
                    + (answer == null ? "no answer" : answer.getType() + " " + answer.getMessage()));
        }
    }
}
