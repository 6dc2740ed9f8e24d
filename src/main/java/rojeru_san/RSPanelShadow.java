package rojeru_san;

import javax.swing.JPanel;

// Componente de la paleta: un JPanel que RSPanelShadowBeanInfo describe.
public class RSPanelShadow extends JPanel {
}
