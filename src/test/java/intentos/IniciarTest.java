package intentos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.Test;

public class IniciarTest {

    private static final Path SERVIDOR = Paths.get("stubs/servidor");

    // Espera a lo sumo 20 segundos a que la condición se cumpla.
    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condicion.getAsBoolean());
    }

    // Abre el actualizador como Intentos.main, con el origen y el destino dados.
    private static iniciar abrir(Path origen, Path destino) {
        System.setProperty("origen", origen.toString());
        System.setProperty("destino", destino.toString());
        iniciar ventana = new iniciar();
        ventana.setVisible(true);
        return ventana;
    }

    // El JOptionPane del diálogo que pertenece a la ventana dada, o null.
    private static JOptionPane dialogoDe(iniciar ventana) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.getOwner() == ventana && w.isVisible()
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            }
        }
        return null;
    }

    @Test
    public void copiaElArbolConProgreso() throws Exception {
        Path destino = Files.createTempDirectory("destino");
        Path viejo = destino.resolve("datos/config.txt");
        Files.createDirectories(viejo.getParent());
        Files.write(viejo, "version=1\n".getBytes());
        Files.setLastModifiedTime(viejo, FileTime.fromMillis(0));

        iniciar ventana = abrir(SERVIDOR, destino);
        esperar(() -> "100% Completado".equals(ventana.getTitle()));

        List<Path> archivos;
        try (Stream<Path> s = Files.walk(SERVIDOR)) {
            archivos = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        assertTrue(archivos.size() > 3);
        for (Path archivo : archivos) {
            assertArrayEquals(Files.readAllBytes(archivo),
                    Files.readAllBytes(destino.resolve(SERVIDOR.relativize(archivo).toString())));
        }
    }

    @Test
    public void siAbreElProgramaCopiadoYSale() throws Exception {
        Path destino = Files.createTempDirectory("destino");
        AtomicReference<Integer> salida = new AtomicReference<>();
        iniciar ventana = abrir(SERVIDOR, destino);
        esperar(() -> dialogoDe(ventana) != null);
        // Desde aquí System.exit solo se anota (setDefaultCloseOperation ya pasó por checkExit)
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                salida.set(status);
                throw new SecurityException("System.exit impedido por la prueba");
            }
        });
        try {
            EventQueue.invokeAndWait(() -> dialogoDe(ventana).setValue(JOptionPane.YES_OPTION));
            esperar(() -> salida.get() != null);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), salida.get());

        String jar = destino.resolve("dist").resolve("TOWI.jar").toString();
        ProcessHandle hijo = ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").contains("-jar " + jar))
                .findFirst().orElse(null);
        assertNotNull(hijo);
        assertTrue(hijo.isAlive());
        hijo.destroy();
    }

    @Test
    public void sinOrigenNoCopiaNada() throws Exception {
        Path destino = Files.createTempDirectory("destino").resolve("nuevo");
        ByteArrayOutputStream errores = new ByteArrayOutputStream();
        PrintStream errOriginal = System.err;
        System.setErr(new PrintStream(errores, true));
        try {
            abrir(SERVIDOR.resolve("no-existe"), destino);
            // Una traza al contar y otra en el hilo de la copia
            esperar(() -> errores.toString().split("NoSuchFileException", -1).length > 2);
        } finally {
            System.setErr(errOriginal);
        }
        assertFalse(Files.exists(destino));
    }
}
