/*
 * Starts the IDE on one project folder: main checks for a single argument and, on the Swing event
 * thread, has open build the package frame and show it. open first makes sure the single Boot
 * exists, sets the editor's highlight strength from the preferences, then copies the kopenogram
 * colours and arrow images from the settings into KopenogramUtils before the project is loaded and
 * its frame made. The Boot instance itself holds only a class loader for plug-ins.
 */
package valritor;

import valritor.editor.EditorManager;
import valritor.pkgmgr.PkgMgrFrame;
import valritor.pkgmgr.Project;
import valritor.prefmgr.PrefMgr;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Starts the IDE on a project folder.
 */
public final class Boot
{
    private static Boot instance;

    private final URLClassLoader runtimeClassLoader;

    private Boot()
    {
        // With no URLs of its own, until some are added it finds classes only through the loader
        // that loaded Boot.
        runtimeClassLoader = new URLClassLoader(new URL[0], Boot.class.getClassLoader());
    }

    /**
     * @return the running IDE, made on the first call
     */
    public static synchronized Boot getInstance()
    {
        // The method is synchronized, so threads racing on the first call still share one
        // instance.
        if (instance == null) {
            instance = new Boot();
        }
        return instance;
    }

    /**
     * @return the loader the IDE finds its plug-ins through
     */
    public URLClassLoader getRuntimeClassLoader()
    {
        return runtimeClassLoader;
    }

    /**
     * @param args the folder of the project to open
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException
    {
        if (args.length != 1) {
            System.err.println("usage: valritor.Boot <project folder>");
            // Exit status 2 ends the run before anything is opened.
            System.exit(2);
        }
        // invokeAndWait keeps main waiting until the frame is built and shown on the event thread,
        // where Swing components are to be made.
        SwingUtilities.invokeAndWait(() -> open(new File(args[0])).setVisible(true));
    }

    /**
     * Open the project of the folder in a frame, not yet shown.
     */
    public static PkgMgrFrame open(File dir)
    {
        getInstance();
        EditorManager.getEditorInstance().setHighlightStrength(PrefMgr.getScopeHighlightStrength());
        readKopenogramSettings();
        Project project = new Project(dir);
        return new PkgMgrFrame(project.getPackage());
    }

    /**
     * Hand the kopenogram colours and arrow images of the settings to KopenogramUtils.
     */
    private static void readKopenogramSettings()
    {
        String[] colours = { KopenogramUtils.METHOD_DARK_COLOR, KopenogramUtils.METHOD_LIGHT_COLOR,
                KopenogramUtils.DECS_DARK_COLOR, KopenogramUtils.DECS_LIGHT_COLOR, KopenogramUtils.ITER_DARK_COLOR,
                KopenogramUtils.ITER_LIGHT_COLOR, KopenogramUtils.ACTION_COLOR, KopenogramUtils.RETURN_COLOR,
                KopenogramUtils.LABEL_COLOR, KopenogramUtils.SYNCH_DARK_COLOR, KopenogramUtils.SYNCH_LIGHT_COLOR,
                KopenogramUtils.EXC_HEAD_COLOR, KopenogramUtils.TRY_BODY_COLOR, KopenogramUtils.CATCH_BODY_COLOR };
        for (String key : colours) {
            // An absent setting gives white; a value Color.decode cannot read throws
            // NumberFormatException and stops the start.
            KopenogramUtils.setKopenogramColor(key, Color.decode(Config.getPropString(key, "#ffffff")));
        }
        String[] images = { KopenogramUtils.WHITE_LEFT_ARROWS, KopenogramUtils.LEFT_ARROWS,
                KopenogramUtils.CONTINUE_ARROWS, KopenogramUtils.DOWN_ARROW, KopenogramUtils.UP_ARROW,
                KopenogramUtils.THROW_ARROW };
        for (String key : images) {
            URL url = Config.class.getResource("images/" + Config.getPropString(key, ""));
            try {
                KopenogramUtils.setKopenogramArrowImage(key, ImageIO.read(url));
            }
            catch (IOException | IllegalArgumentException e) {
                // A missing resource reaches ImageIO.read as null and throws
                // IllegalArgumentException, so both that and a failed read end the start with the
                // key named.
                throw new IllegalStateException("Missing kopenogram image " + key, e);
            }
        }
    }
}
