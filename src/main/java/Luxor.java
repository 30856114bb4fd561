/** 
 * Luxor.java creates a new instance of the Luxor workspace
 */

public class Luxor {

    /**
     * The string is passed to the Workspace constructor as its title.
     */
    public static void main(String[] args) {
        new Workspace("Luxor 1.1").show();
    }   

}
