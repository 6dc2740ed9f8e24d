/*
 * Uses `java.beans` introspection to check that each palette component's `BeanInfo` supplies 16-
 * and 32-pixel colour icons and no monochrome ones. `RSPanelsSliderBeanInfo` is instantiated
 * directly rather than looked up.
 */
package rojeru_san;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;
import javax.swing.ImageIcon;
import org.junit.Test;

public class IconosBeanTest {

    // Revisa los iconos de color de 16 y 32 pixeles; los monocromos no existen.
    private static void revisarIconos(BeanInfo info) {
        // Each pair holds an icon kind and the size it must load at; for example,
        // `ICON_COLOR_32x32` must measure 32 by 32 pixels.
        for (int[] tipo : new int[][] {{BeanInfo.ICON_COLOR_16x16, 16}, {BeanInfo.ICON_COLOR_32x32, 32}}) {
            Image imagen = info.getIcon(tipo[0]);
            assertEquals(tipo[1], new ImageIcon(imagen).getIconWidth());
            assertEquals(tipo[1], new ImageIcon(imagen).getIconHeight());
        }
        assertNull(info.getIcon(BeanInfo.ICON_MONO_16x16));
        assertNull(info.getIcon(BeanInfo.ICON_MONO_32x32));
    }

    @Test
    public void elConstructorDeInterfacesRecibeLosIconosDeCadaComponente() throws Exception {
        for (Class<?> componente : new Class<?>[] {RSButton.class, RSButtonRiple.class,
                RSMPassView.class, RSMTextFull.class, RSPanelShadow.class}) {
            revisarIconos(Introspector.getBeanInfo(componente));
        }
        revisarIconos(new RSPanelsSliderBeanInfo());
    }
}
