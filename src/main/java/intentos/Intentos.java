/*
 * Entry point that builds the iniciar window and makes it visible.
 */
package intentos;

public class Intentos {
    public static void main(String[] args) {
        new iniciar().setVisible(true);
                
        }
    }
