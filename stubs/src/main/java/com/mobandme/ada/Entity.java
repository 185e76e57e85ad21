// Stand-in for the ADA framework ORM (com.mobandme.ada), which is not served: base of every stored object.
// ID is the row key (null until first saved). Status tells the next save what to do: 2 update, 3 delete;
// an object without ID is inserted. Both are transient, so Gson neither reads nor sends them.
package com.mobandme.ada;

public class Entity {

    protected transient Long ID;

    private transient int status;

    public Long getID() {
        return ID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
