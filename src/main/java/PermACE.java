/*
 * Holds one allow or deny rule: its flags, its rights, and its expression as triples. setExprs
 * hands the text to the parser, which adds triples through addAV or marks the rule evil.
 * getValues, setValues and getPart read and edit those triples by attribute. getExprs rebuilds the
 * expression from the triples in a fixed order, except for an evil rule, whose original text is
 * kept; outputSelf writes the rule as statements the parser reads again.
 */
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One allow or deny rule: its rights, and its expression as attribute, operator and value
 * triples. An expression that the parser can't read marks the rule evil, and is then written
 * back as it was given.
 */
class PermACE {

    /**
     * allow and absolute both default to false, so a new rule is deny and not absolute until it is
     * set.
     */
    boolean allow;
    boolean absolute;
    boolean evil;

    Vector rights = new Vector();
    // String[] {attribute, operator, value}, in the order they were read
    Vector avs = new Vector();
    /**
     * The last text given to setExprs; only getExprs uses it, and only for an evil rule.
     */
    String exprs = "";

    void setAllow (boolean allow)
    {
	this.allow = allow;
    }

    void setAbsolute (boolean absolute)
    {
	this.absolute = absolute;
    }

    // "read, write" gives the rights read and write
    void setRights (String rightstr)
    {
	// The old rights are cleared first, so the text replaces them; "read, , write" gives read and
	// write, and "" gives no rights.
	rights.removeAllElements();
	StringTokenizer st = new StringTokenizer (rightstr, ",");
	while (st.hasMoreTokens())
	{
	    String right = st.nextToken().trim();
	    if (right.length() > 0)
		rights.addElement (right);
	}
    }

    void toggle_Rights (String rightstr)
    {
	// Removes an exact match or appends at the end: with read, write and execute, toggling write
	// and then delete gives read, execute and delete. Unlike setRights, this doesn't trim its
	// argument.
	if (!rights.removeElement (rightstr))
	    rights.addElement (rightstr);
    }

    void setExprs (AclParser parser, String exprstr)
    {
	exprs = exprstr;
	// The flag and the triples are reset before parsing, so nothing from an earlier text carries
	// over and a readable text clears the evil mark.
	evil = false;
	avs.removeAllElements();
	parser.parse_perm_expr (this, exprstr);
    }

    void addAV (String att, String op, String val)
    {
	avs.addElement (new String[] {att, op, val});
    }

    // the terms of the attributes att1 and att2, as values alone or as "attribute=value", joined by sep
    private String terms (String att1, String att2, boolean withAttribute, String sep)
    {
	String out = "";
	for (int i = 0; i < avs.size(); i++)
	{
	    String[] av = (String[]) avs.elementAt (i);
	    if (av[0].equals (att1) || av[0].equals (att2))
		out += (out.length() > 0 ? sep : "") + (withAttribute ? av[0] + av[1] : "") + av[2];
	}
	return out;
    }

    String getValues (String att)
    {
	return terms (att, att, false, ", ");
    }

    // empty text removes the attribute
    void setValues (String att, String values)
    {
	// This walks backwards so that removals don't shift the indexes still to be visited; the new
	// triple always uses "=" and goes at the end of the list.
	for (int i = avs.size() - 1; i >= 0; i--)
	    if (((String[]) avs.elementAt (i))[0].equals (att))
		avs.removeElementAt (i);
	if (values.length() > 0)
	    addAV (att, "=", values);
    }

    // "(user=XYZ or group=eng)", or nothing
    String getPart (String att1, String att2)
    {
	String part = terms (att1, att2, true, " or ");
	return part.length() == 0 ? "" : "(" + part + ")";
    }

    // The program term takes the rest of an expression, so it comes last.
    String getExprs ()
    {
	if (evil)
	    return exprs;
	String programs = getValues ("program");
	// Empty parts are skipped, so no "and" dangles: user bob, ann, group eng, ip *.123 and program
	// cgi give "(user=bob, ann or group=eng) and (ip=*.123) and program=cgi". getExprs doesn't
	// write triples for any other attribute.
	String[] parts = {getPart ("user", "group"), getPart ("ip", "dns"),
			  programs.length() == 0 ? "" : "program=" + programs};
	String out = "";
	for (int i = 0; i < parts.length; i++)
	    if (parts[i].length() > 0)
		out += (out.length() > 0 ? " and " : "") + parts[i];
	return out;
    }

    String outputSelf ()
    {
	// The absolute statement appears only when absolute is true, and empty rights or an empty
	// expression are left out, as addnewACE's "type allow;\nrights all;\n" shows.
	return ACL.statement ("type", allow ? "allow" : "deny")
	     + ACL.statement ("absolute", absolute ? "true" : "")
	     + ACL.statement ("rights", String.join (", ", rights))
	     + ACL.statement ("exprs", getExprs());
    }
}
