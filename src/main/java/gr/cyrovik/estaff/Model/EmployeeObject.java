package gr.cyrovik.estaff.Model;

/**
 * An employee row of the local database, with the times of the last check-in and check-out in
 * Unix seconds (0 when there is none).
 */
public class EmployeeObject {
    public int id;
    public String displayName;
    public String fullName;
    public String title;
    public int pin;
    public boolean accepted;
    public String hash;
    public boolean takePhoto;
    public long lastIn = 0;
    public long lastOut = 0;

    public EmployeeObject(int id, String displayName, String fullName, String title, int pin, boolean accepted, String hash, boolean takePhoto) {
        this.id = id;
        this.displayName = displayName;
        this.fullName = fullName;
        this.title = title;
        this.pin = pin;
        this.accepted = accepted;
        this.hash = hash;
        this.takePhoto = takePhoto;
    }

    /**
     * An employee is working while the last check-in is later than the last check-out.
     */
    public boolean isWorking() {
        return lastIn > lastOut;
    }
}
