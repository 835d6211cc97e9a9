/*
 * Plain name and value pair for one HTTP request header.
 */
package app.network.header;

public class Header {
    public String name;
    public String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
