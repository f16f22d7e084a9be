/*
 * Drives one HostExample through four events in turn and checks each answer: the install-path
 * event gets no answer but its path is stored, booting asks for the start window, an opened
 * package asks for a compile of the same path, and a type the listener's switch has no case for
 * gets null.
 */
package valritor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class HostExampleTest {

    @Test
    void hostAnswersTheBootAndPackageEvents() {
        HostExample host = new HostExample();

        assertNull(host.handleBlueJIntegrationEvent(
                new BlueJIntegrationEvent(EBlueJIntegrationEventType.BOOT_BLUEJINSTALLPATH, "/opt/v")));
        assertEquals("/opt/v", host.getInstallPath());
        BlueJIntegrationEvent start = host.handleBlueJIntegrationEvent(
                new BlueJIntegrationEvent(EBlueJIntegrationEventType.BOOT_BLUEJBOOTED, null));
        assertEquals(EBlueJIntegrationEventType.NB_STARTBJWINDOW, start.getType());
        BlueJIntegrationEvent compile = host.handleBlueJIntegrationEvent(
                new BlueJIntegrationEvent(EBlueJIntegrationEventType.BJ_PACKAGEOPENED, "/home/s/p"));
        assertEquals(EBlueJIntegrationEventType.NB_COMPILEPACKAGE, compile.getType());
        assertEquals("/home/s/p", compile.getMessage());
        // NB_NEWCLASS falls to the switch's default branch.
        assertNull(host.handleBlueJIntegrationEvent(
                new BlueJIntegrationEvent(EBlueJIntegrationEventType.NB_NEWCLASS, null)));
    }
}
