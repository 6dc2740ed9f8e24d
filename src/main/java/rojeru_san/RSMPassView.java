package rojeru_san;

import javax.swing.JPasswordField;

// Componente de la paleta: un JPasswordField que RSMPassViewBeanInfo describe.
public class RSMPassView extends JPasswordField {
}
