/*
 * Plain holder for a chat participant's id, display name, avatar URL and phone number.
 */
package cn.zenrorel.dryad.util.im;

public class ImUser {
    public long id;
    public String name;
    public String url;
    public String phoneNo;
}
