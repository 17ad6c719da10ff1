/**
 * The response block: "attrs file temp.html" gives the message file and the attributes temp.html.
 */
class ResponseACE {

    String message = "";
    String attributes = "";

    /**
     * Both parts are replaced together; get_response joins them again.
     */
    void set_response (String message, String attributes)
    {
	this.message = message;
	this.attributes = attributes;
    }

    String get_response ()
    {
	// trim drops the joining space when either part is empty, so message "url" with no attributes
	// gives "url".
	return (message + " " + attributes).trim();
    }

    String outputSelf ()
    {
	// This writes "attrs url /denied.html" for message url and attributes /denied.html, which
	// reads back as the same two parts.
	return ACL.statement ("type", "response") + ACL.statement ("attrs", get_response());
    }
}
