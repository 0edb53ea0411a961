/* Stand-in for the Bmob SDK's update answer: the newest version row's fields. */
package cn.bmob.v3.update;

public class UpdateResponse {
    public int version_i;
    public String version;
    public String updateLog;
    public String path;
}
