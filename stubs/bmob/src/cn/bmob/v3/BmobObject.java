// Stand-in for the old cloud account SDK's stored object (cn.bmob.v3.BmobObject).
package cn.bmob.v3;

public class BmobObject {
    private String objectId;

    public String getObjectId() { return objectId; }

    public void setObjectId(String objectId) { this.objectId = objectId; }
}
