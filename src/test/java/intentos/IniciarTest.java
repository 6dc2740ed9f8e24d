/*
 * Drives the updater window `iniciar` end to end. Each test sets the `origen` and `destino` system
 * properties and builds and shows a window through `abrir`. It then polls with `esperar` until the
 * window title, a `JOptionPane` owned by the window, or a recorded exit status shows the expected
 * outcome. `vigilarSalida` installs a `SecurityManager` that turns `System.exit` into a recorded
 * status plus an exception, so the test JVM survives, and each test removes it in a `finally`
 * block.
 */
package intentos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.Test;

public class IniciarTest {

    /**
     * Resolved against the working directory, so the tests must run from the project root, where
     * the fixture tree and its `dist/TOWI.jar` live.
     */
    private static final Path SERVIDOR = Paths.get("stubs/servidor");

    // Espera a lo sumo 20 segundos a que la condición se cumpla.
    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // 200 polls of 100 ms give the 20-second limit; the loop stops early as soon as the
        // condition holds.
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Re-evaluating here turns a timeout into an assertion failure instead of a silent return.
        assertTrue(condicion.getAsBoolean());
    }

    // Abre el actualizador como Intentos.main, con el origen y el destino dados.
    private static iniciar abrir(Path origen, Path destino) {
        iniciar.cont.set(0); // los contadores son de la clase y una prueba de fallo los deja a medias
        iniciar.total.set(0);
        // Both properties are set before the constructor runs, because
        // `sinOrigenAvisaYNoCopiaNada` shows that the constructor already does work on the source.
        System.setProperty("origen", origen.toString());
        System.setProperty("destino", destino.toString());
        iniciar ventana = new iniciar();
        ventana.setVisible(true);
        return ventana;
    }

    // El JOptionPane visible del tipo dado cuyo diálogo pertenece a la ventana dada
    // (con null, a cualquier ventana del actualizador), o null.
    private static JOptionPane dialogoDe(iniciar ventana, int tipo) {
        for (Window w : Window.getWindows()) {
            // A dialog matches only if it is visible, belongs to the requested window (or to any
            // `iniciar` when `ventana` is null) and has a `JOptionPane` as its first content
            // component.
            if (w instanceof JDialog && w.isVisible()
                    && (ventana == null ? w.getOwner() instanceof iniciar : w.getOwner() == ventana)
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                JOptionPane panel = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                if (panel.getMessageType() == tipo) {
                    return panel;
                }
            }
        }
        return null;
    }

    // Desde aquí System.exit solo se anota; el checkExit de setDefaultCloseOperation pasa.
    private static AtomicReference<Integer> vigilarSalida() {
        AtomicReference<Integer> salida = new AtomicReference<>();
        System.setSecurityManager(new SecurityManager() {
            // Empty so that every other permission check passes and installing the manager changes
            // nothing but exit handling.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Only calls that pass through `Runtime.exit` are blocked; other `checkExit`
                // callers, such as `setDefaultCloseOperation` validating `EXIT_ON_CLOSE`, find no
                // such frame and proceed.
                if (Arrays.stream(Thread.currentThread().getStackTrace()).anyMatch(f ->
                        f.getClassName().equals("java.lang.Runtime") && f.getMethodName().equals("exit"))) {
                    salida.set(status);
                    throw new SecurityException("System.exit impedido por la prueba");
                }
            }
        });
        return salida;
    }

    @Test
    public void copiaElArbolConProgreso() throws Exception {
        Path destino = Files.createTempDirectory("destino");
        Path viejo = destino.resolve("datos/config.txt");
        Files.createDirectories(viejo.getParent());
        Files.write(viejo, "version=1\n".getBytes());
        // An epoch timestamp makes this file older than any source file, and the byte comparison
        // below passes only if its `version=1` content was replaced.
        Files.setLastModifiedTime(viejo, FileTime.fromMillis(0));

        iniciar ventana = abrir(SERVIDOR, destino);
        esperar(() -> "100% Completado".equals(ventana.getTitle()));

        List<Path> archivos;
        try (Stream<Path> s = Files.walk(SERVIDOR)) {
            archivos = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        // Guards against an empty or missing fixture, which would let the comparison loop pass
        // without checking anything.
        assertTrue(archivos.size() > 3);
        for (Path archivo : archivos) {
            assertArrayEquals(Files.readAllBytes(archivo),
                    Files.readAllBytes(destino.resolve(SERVIDOR.relativize(archivo).toString())));
        }
    }

    @Test
    public void siAbreElProgramaCopiadoYSale() throws Exception {
        // The space in the directory name checks that the launch of the copied jar survives a path
        // with spaces.
        Path destino = Files.createTempDirectory("destino con espacios");
        AtomicReference<Integer> salida = vigilarSalida();
        try {
            iniciar ventana = abrir(SERVIDOR, destino);
            esperar(() -> dialogoDe(ventana, JOptionPane.QUESTION_MESSAGE) != null);
            // Setting the value closes the question dialog as if Yes were clicked, and runs on the
            // event thread as Swing requires.
            EventQueue.invokeAndWait(() -> dialogoDe(ventana, JOptionPane.QUESTION_MESSAGE).setValue(JOptionPane.YES_OPTION));
            esperar(() -> salida.get() != null);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), salida.get());

        String jar = destino.resolve("dist").resolve("TOWI.jar").toString();
        // The child must have been started with exactly `-jar` and the copied jar's path; a
        // process whose arguments can't be read yields an empty array and never matches.
        ProcessHandle hijo = ProcessHandle.current().children()
                .filter(p -> Arrays.asList(p.info().arguments().orElse(new String[0])).equals(Arrays.asList("-jar", jar)))
                .findFirst().orElse(null);
        assertNotNull(hijo);
        assertTrue(hijo.isAlive());
        // Kills the launched program so it does not outlive the test run.
        hijo.destroy();
    }

    @Test
    public void unArchivoQueFallaAvisaYNoOfreceAbrir() throws Exception {
        Path destino = Files.createTempDirectory("destino");
        // A directory sitting where `config.txt` would go cannot be overwritten by a file copy,
        // which forces the error path.
        Files.createDirectories(destino.resolve("datos/config.txt/ocupado")); // no se puede reemplazar
        AtomicReference<Integer> salida = vigilarSalida();
        try {
            iniciar ventana = abrir(SERVIDOR, destino);
            esperar(() -> dialogoDe(ventana, JOptionPane.ERROR_MESSAGE) != null);
            assertNull(dialogoDe(ventana, JOptionPane.QUESTION_MESSAGE));
            EventQueue.invokeAndWait(() -> dialogoDe(ventana, JOptionPane.ERROR_MESSAGE).setValue(JOptionPane.OK_OPTION));
            esperar(() -> salida.get() != null);
        } finally {
            System.setSecurityManager(null);
        }
        // Exit status 1 marks the failure path, in contrast to the 0 expected after a successful
        // copy.
        assertEquals(Integer.valueOf(1), salida.get());
    }

    @Test
    public void sinOrigenAvisaYNoCopiaNada() throws Exception {
        Path destino = Files.createTempDirectory("destino").resolve("nuevo");
        AtomicReference<Integer> salida = vigilarSalida();
        try {
            // El aviso sale al contar, dentro del constructor, así que la ventana se crea en otro hilo
            new Thread(() -> abrir(SERVIDOR.resolve("no-existe"), destino)).start();
            // The window is never returned to this thread, so the dialog is matched against any
            // `iniciar` owner.
            esperar(() -> dialogoDe(null, JOptionPane.ERROR_MESSAGE) != null);
            EventQueue.invokeAndWait(() -> dialogoDe(null, JOptionPane.ERROR_MESSAGE).setValue(JOptionPane.OK_OPTION));
            esperar(() -> salida.get() != null);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(1), salida.get());
        // The destination ends in `nuevo`, which does not exist beforehand, so its absence proves
        // that nothing was created.
        assertFalse(Files.exists(destino));
    }
}
