package intentos;

public class Intentos {
    public static void main(String[] args) {
        iniciar iniciar1 = new iniciar();
        iniciar1.setVisible(true);
                
        }
    }
