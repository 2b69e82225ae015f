/*
 * One registered player with row id, name, password and registration date kept as text.
 */
package lanviro.quizmaker.model;

public class Player {
    public int id;
    public String name,password,registrationDate;

    public Player(int id,String name, String password, String registrationDate){
        this.id=id;
        this.name=name;
        this.password=password;
        this.registrationDate=registrationDate;
    }
}
