/*
 * JavaBeans metadata that supplies the design-time icons for RSButton. getIcon maps each of the
 * four standard BeanInfo icon kinds to a classpath image path and loads it with
 * SimpleBeanInfo.loadImage. Only the two color sizes have paths; both monochrome kinds have null
 * paths and so yield no icon.
 */
package rojeru_san;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class RSButtonBeanInfo extends SimpleBeanInfo{
    //Referencias a los datos
    Class beanClass            = RSButton.class;
    String iconColor16x16Filename    = "/rojeru_san/iconosBean/btn_x16.png";
    String iconColor32x32Filename    = "/rojeru_san/iconosBean/btn_x32.png";
    String iconMono16x16Filename    = null;
    String iconMono32x32Filename    = null;

    /**
     * Any kind outside the four BeanInfo constants falls through the switch to null. A path whose
     * resource is absent also gives null, from loadImage.
     */
    @Override
    public Image getIcon (int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16 :
                return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32 :
                return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16 :
                return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32 :
                return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
        }
        return null;
    }
}
