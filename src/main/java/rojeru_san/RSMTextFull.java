package rojeru_san;

import javax.swing.JTextField;

// Componente de la paleta: un JTextField que RSMTextFullBeanInfo describe.
public class RSMTextFull extends JTextField {
}
