// Sustituto del programa actualizado (TOWI), que está fuera de este proyecto: solo abre una
// ventana pequeña con su nombre, que queda abierta hasta que se cierra.
// Se compila a stubs/servidor/dist/TOWI.jar como dice el README.
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class TOWI {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame ventana = new JFrame("TOWI");
                ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                ventana.add(new JLabel("  TOWI"));
                ventana.setSize(300, 120);
                ventana.setLocationRelativeTo(null);
                ventana.setVisible(true);
            }
        });
    }
}
