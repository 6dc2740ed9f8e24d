package rojeru_san;

import javax.swing.JButton;

// Componente de la paleta: un JButton que RSButtonRipleBeanInfo describe.
public class RSButtonRiple extends JButton {
}
