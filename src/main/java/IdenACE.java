/**
 * The authenticate block: its attrs, and the database, method and prompt read from its exprs.
 */
class IdenACE {

    // set by the parser when a keyword has no value
    boolean evil;

    /**
     * Empty values are left out of the output, so an unset field produces nothing.
     */
    String attrs = "";
    String database = "";
    String method = "";
    String prompt = "";

    void setAttrs (String attrs)
    {
	this.attrs = attrs;
    }

    void setExprs (AclParser parser, String exprstr)
    {
	// The parser sets only the values the text names, and nothing is reset first, so values that
	// the new text doesn't mention keep their old values.
	parser.parse_iden_expr (this, exprstr);
    }

    // values are written quoted, so that a value with spaces reads back whole
    private String term (String keyword, String value)
    {
	// For example, term("prompt", "Enter your password") gives ' prompt="Enter your password"';
	// the leading space is trimmed in outputSelf.
	return value.length() == 0 ? "" : " " + keyword + "=\"" + value + "\"";
    }

    String outputSelf ()
    {
	// With database ldap and method basic this gives 'exprs database="ldap" method="basic";'. When
	// all three values are empty, the exprs statement is left out.
	return ACL.statement ("type", "authenticate")
	     + ACL.statement ("attrs", attrs)
	     + ACL.statement ("exprs", (term ("database", database) + term ("method", method)
					+ term ("prompt", prompt)).trim());
    }
}
