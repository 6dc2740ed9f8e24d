package rojeru_san;

import javax.swing.JButton;

// Componente de la paleta: un JButton que RSButtonBeanInfo describe.
public class RSButton extends JButton {
}
