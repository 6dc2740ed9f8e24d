/*
 * Copies a folder tree from a source path to a target path and shows the progress in a small Swing
 * window. The constructor builds the widgets and then calls iniciarDescarga. That method first
 * counts the files under the source with a file visitor, then starts a background thread that runs
 * copyFolder. The copy walk recreates each directory, copies each file over any existing one, and
 * posts the running percentage to the event queue. The static counters cont and total carry the
 * progress between the counting pass and the copy pass. After a successful copy the user is asked
 * whether to launch a jar from the copied tree, and the process then exits.
 */
package intentos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class iniciar extends JFrame {

    /**
     * Number of files copied so far. It is static, so it is shared by every instance and by the
     * copy thread, and it is never reset.
     */
    public static AtomicLong cont = new AtomicLong(0);
    /**
     * File count found by the counting pass. It is the divisor of the progress percentage, so it
     * must be filled before the copy thread starts.
     */
    public static AtomicLong total = new AtomicLong(0);
    
    /**
     * Called from the constructor, so the counting walk runs on the constructing thread. The
     * window is shown only after the count finishes, because setVisible comes after the
     * constructor returns.
     */
    public void iniciarDescarga() {
        Path sourcePath = Paths.get(System.getProperty("origen", "\\\\192.168.100.40\\bd\\Descargar\\Pruebas")); // Ruta al número IP o nombre del equipo en red desde el que descargarás (propiedad "origen")
        Path targetPath = Paths.get(System.getProperty("destino", "C:\\Pruebas")); // Ruta de destino (propiedad "destino")
        
        
        // A missing or unreadable source fails here: an error dialog is shown and the process
        // exits with status 1 before any copy thread exists.
        try {
            // Contar el total de archivos
            long totalFiles = countFilesInFolder(sourcePath);
            System.out.println("Total de archivos: " + totalFiles);
            // Only non-directory entries are counted, which matches the copy pass: it increments
            // cont for files and not for directories.
            lblTotal1.setText(String.valueOf(totalFiles));
            // The value is added rather than set, so a second instance in the same process would
            // add its count on top of the first.
            total.addAndGet(totalFiles);
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "No se pudo actualizar TOWI:\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        
        // Crea un nuevo hilo para copiar la carpeta
        Thread thread = new Thread(() -> {
            try {
                copyFolder(sourcePath, targetPath);
                System.out.println("Carpeta copiada exitosamente.");
                
                // Preguntar al usuario si desea abrir el jar
                int opc = JOptionPane.showConfirmDialog(this, "¿Deseas abrir TOWI?");
                if(opc == JOptionPane.YES_OPTION){
                    try {
                        // Ruta al archivo jar que deseas abrir en target
                        String jarPath = targetPath.resolve("dist").resolve("TOWI.jar").toString(); // Ruta de destino + la subcarpeta y archivo
                        // Starts a separate java process and does not wait for it. If exec throws,
                        // the error is printed and this branch does not exit the process.
                        Runtime.getRuntime().exec(new String[] {"java", "-jar", jarPath});
                        System.exit(0);
                    } catch (Exception e) { 
                        e.printStackTrace();
                    }
                } else{
                    System.exit(0);
                }
            } catch (IOException | UncheckedIOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "No se pudo actualizar TOWI:\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        });
        thread.start();
    }
    
    // Método para copiar la carpeta
    public void copyFolder(Path source, Path target) throws IOException {
        // Kept because inside the anonymous Consumer below, this refers to the consumer and not to
        // the window.
        JFrame frame = this;  // Guardar una referencia al JFrame actual
        
        // try-with-resources closes the directory stream even when a wrapped exception leaves the
        // walk early.
        try (Stream<Path> archivos = Files.walk(source)) {
            archivos.forEach(new Consumer<Path>() {
                @Override
                public void accept(Path sourcePath) {
                    try {
                        Path targetPath = target.resolve(source.relativize(sourcePath));
                        if (Files.isDirectory(sourcePath)) {
                            Files.createDirectories(targetPath);
                        } else {
                            // Files already in the target are overwritten; files that exist only
                            // in the target are left untouched.
                            Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
                            cont.addAndGet(1);
                            // Integer arithmetic that multiplies before dividing, e.g. 7 of 40
                            // files gives 700 / 40 = 17. The last file gives 100 when the two
                            // passes counted the same files.
                            int percent = cont.intValue() * 100 / total.intValue();
                        
                            // Actualiza la JProgressBar y el título de la ventana en el hilo de Swing
                            EventQueue.invokeLater(() -> {
                                progressBar.setValue(percent);
                                frame.setTitle(percent + "% Completado");
                                lblPorc.setText("          " + percent + "% Completado");
                            });
                        }
                    } catch (IOException e) {
                        // Consumer.accept cannot throw checked exceptions. The first failure ends
                        // the walk and reaches the copy thread's catch, which reports it and
                        // exits.
                        throw new UncheckedIOException(e);
                    }
                }
            });
        }
    }
    
    // Función para contar el total de archivos
    private static long countFilesInFolder(Path folderPath) throws IOException {
        CountingFileVisitor fileVisitor = new CountingFileVisitor();
        Files.walkFileTree(folderPath, fileVisitor);
        return fileVisitor.getTotalFiles();
    }

    // Clase FileVisitor para contar el número de archivos en una carpeta
    private static class CountingFileVisitor extends SimpleFileVisitor<Path> {

        private long totalFiles = 0;

        public long getTotalFiles() {
            return totalFiles;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            // visitFile is not called for directories, so only non-directory entries are counted.
            totalFiles++;
            return FileVisitResult.CONTINUE;
        }
    }
    
    /**
     * initComponents must run before iniciarDescarga, because the count writes lblTotal1 and the
     * copy thread updates progressBar and lblPorc. The icon is loaded from a resource beside this
     * class.
     */
    public iniciar() {
        // Constructor por defecto para la clase iniciar.
        initComponents();
        setTitle ("Actualizador TOWI");
        setIconImage(new ImageIcon(getClass().getResource("towi_Azul.png")).getImage());
        iniciarDescarga();
    }

    /**
     * Builds the nested white panels: a row that reads "Copiando N items de Servidor a C:", with
     * the percentage label and the progress bar below it. It then packs the frame and centers it
     * on screen.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        lblPorc = new JLabel();
        jPanel9 = new JPanel();
        progressBar = new JProgressBar();
        jPanel10 = new JPanel();
        jLabel2 = new JLabel();
        jPanel11 = new JPanel();
        jPanel13 = new JPanel();
        jLabel4 = new JLabel();
        jPanel2 = new JPanel();
        jPanel7 = new JPanel();
        jLabel3 = new JLabel();
        lblTotal1 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();

        // Closing the window ends the whole process, including a copy that is still running.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setPreferredSize(new Dimension(550, 150));
        getContentPane().setLayout(new BorderLayout(20, 20));

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setLayout(new BorderLayout(20, 5));

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setLayout(new BorderLayout(20, 0));

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setLayout(new BorderLayout(20, 5));

        jPanel6.setBackground(new Color(255, 255, 255));
        jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT));

        lblPorc.setFont(new Font("Arial", Font.PLAIN, 16)); // NOI18N
        lblPorc.setForeground(new Color(0, 0, 0));
        lblPorc.setText(" ");
        jPanel6.add(lblPorc);

        jPanel5.add(jPanel6, BorderLayout.PAGE_START);

        jPanel9.setBackground(new Color(255, 255, 255));
        jPanel9.setLayout(new BorderLayout());

        progressBar.setBackground(new Color(255, 255, 255));
        progressBar.setFont(new Font("Roboto Black", Font.BOLD, 14)); // NOI18N
        progressBar.setForeground(new Color(0, 102, 204));
        progressBar.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 102, 255)));
        // The bar paints its own percentage text; its default range of 0 to 100 matches the
        // percent values set by the copy.
        progressBar.setStringPainted(true);
        jPanel9.add(progressBar, BorderLayout.CENTER);

        jPanel10.setBackground(new Color(255, 255, 255));

        jLabel2.setFont(new Font("Roboto", Font.PLAIN, 12)); // NOI18N
        jLabel2.setForeground(new Color(0, 0, 0));
        jLabel2.setText("          ");
        jPanel10.add(jLabel2);

        jPanel9.add(jPanel10, BorderLayout.LINE_START);

        jPanel11.setBackground(new Color(255, 255, 255));

        // An empty panel with a 100 by 25 gap that pads the bar on its right side.
        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jPanel9.add(jPanel11, BorderLayout.LINE_END);

        jPanel13.setBackground(new Color(255, 255, 255));

        jLabel4.setText(" ");
        jPanel13.add(jLabel4);

        jPanel9.add(jPanel13, BorderLayout.PAGE_END);

        jPanel5.add(jPanel9, BorderLayout.CENTER);

        jPanel3.add(jPanel5, BorderLayout.CENTER);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel7.setBackground(new Color(255, 255, 255));
        jPanel7.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel3.setFont(new Font("Arial", Font.PLAIN, 14)); // NOI18N
        jLabel3.setForeground(new Color(0, 0, 0));
        jLabel3.setText("          Copiando");
        jPanel7.add(jLabel3);

        lblTotal1.setFont(new Font("Roboto", Font.PLAIN, 12)); // NOI18N
        lblTotal1.setForeground(new Color(0, 0, 0));
        lblTotal1.setText(" ");
        jPanel7.add(lblTotal1);

        jLabel9.setFont(new Font("Arial", Font.PLAIN, 14)); // NOI18N
        jLabel9.setForeground(new Color(0, 0, 0));
        jLabel9.setText("items de ");
        jPanel7.add(jLabel9);

        jLabel10.setFont(new Font("Arial", Font.PLAIN, 14)); // NOI18N
        jLabel10.setForeground(new Color(0, 102, 204));
        jLabel10.setText("Servidor");
        jPanel7.add(jLabel10);

        jLabel11.setFont(new Font("Arial", Font.PLAIN, 14)); // NOI18N
        jLabel11.setForeground(new Color(0, 0, 0));
        jLabel11.setText("a");
        jPanel7.add(jLabel11);

        jLabel12.setFont(new Font("Arial", Font.PLAIN, 14)); // NOI18N
        jLabel12.setForeground(new Color(0, 102, 204));
        jLabel12.setText("C:");
        jPanel7.add(jLabel12);

        jPanel2.add(jPanel7);

        jPanel3.add(jPanel2, BorderLayout.PAGE_START);

        jPanel1.add(jPanel3, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Tries the Nimbus look and feel. If Nimbus is not installed the default stays in place, and
     * any failure while setting it is logged and startup continues. The window is then created on
     * the event dispatch thread.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(iniciar.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(iniciar.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(iniciar.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(iniciar.class.getName()).log(Level.SEVERE, null, ex);
        }

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new iniciar().setVisible(true);
            }
        });
    }
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel13;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel9;
    private JLabel lblPorc;
    private JLabel lblTotal1;
    private JProgressBar progressBar;
}
