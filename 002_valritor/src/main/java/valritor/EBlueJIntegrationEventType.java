package valritor;

/**
 * The comments give each constant's direction between BJ and NB. Constants prefixed NB_ and NB2BJ_
 * both go NB to BJ, so the prefix alone does not mark direction.
 */
public enum EBlueJIntegrationEventType {
    BOOT_BOOTERROR, // BJ to NB: when errors on BJ boot, String with error
    BOOT_BLUEJBOOTED, //BJ to NB: when a BJ instance is ready
    BOOT_BLUEJINSTALLPATH, //BJ to NB: send the bluej installation path once
    NB_STARTBJWINDOW, //NB to BJ: start, or bring to front a BJ instance
    NB_CLOSEBJWINDOW, //NB to BJ: close a BJ instance
    BJ_BLUEJFRAMEOPENED, // BJ to NB: a BJ window has just been opened,
    BJ_PACKAGEOPENED, // SEND the Package path as string
    BJ_BLUEJEXIT,//BJ to NB: bluej has received a close window or exit request
    
    /* related to project events */
    NB_NEWPACKAGE, // NB to BJ: create a new package
    NB_NEWCLASS, // NB to BJ: create a new class
    NB_COMPILEPACKAGE, // NB to BJ: compile de current package
    NB2BJ_SHOWDEBBUGER, //NB to BJ: show debugger window
    NB_HIDEDEBBUGER, //NB to BJ: hide debugger window
    NB2BJ_SHOWTERMINAL, //NB to BJ: show terminal
    NB_HIDETERMINAL, //NB to BJ: hide terminal
    
    BJ_EDITORREQUEST
}
