/*
 * Holds one access-control list read from text and lets a caller edit it rule by rule. parse_acl
 * hands the text to AclParser, which fills the fields through setIdenACE, setResponseACE and
 * addPermACE, and then selects the first rule. The edit and query calls act on the selected rule,
 * current, which setACEPosition picks by position; set_active marks a separate rule that if_active
 * compares against. outputSelf writes everything back in a form the parser reads again, so parsing
 * the output gives the same output.
 */
import java.util.Vector;

/**
 * One parsed ACL: its version and name, at most one authenticate and one response block, and the
 * allow/deny rules in file order. The rule calls act on the selected rule, current.
 */
class ACL {

    // set by the parser when a statement can't be read
    boolean evil = false;

    /**
     * Both stay null when the text has none, and statement then writes nothing for them.
     */
    String Version;
    String Name;

    /**
     * At most one of each block: the setters below refuse a second one.
     */
    IdenACE idenAce;
    ResponseACE responseAce;
    /**
     * PermACE rules in file order; the positions that the calls below take index this Vector.
     */
    Vector permAces = new Vector();

    // the selected rule and the active one, null when there is none
    PermACE current;
    /**
     * if_active compares this by identity, so the mark follows its rule object when rules are
     * swapped.
     */
    PermACE active;

    /**
     * The same parser also reads rule expressions, through set_rawtext.
     */
    AclParser parser = new AclParser();

    void parse_acl (String aclstr)
    {
	parser.parse_acl (this, aclstr);
	// Selecting the first rule lets the rule calls work right after parsing; with no rules nothing
	// is selected, and they act on a blank rule.
	current = permAces.isEmpty() ? null : (PermACE) permAces.firstElement();
    }

    boolean setIdenACE (IdenACE ace)
    {
	// A second authenticate block is refused and the first is kept: two blocks with databases
	// first and second leave first.
	if (idenAce != null)
	    return false;
	idenAce = ace;
	return true;
    }

    boolean setResponseACE (ResponseACE ace)
    {
	if (responseAce != null)
	    return false;
	responseAce = ace;
	return true;
    }

    void addPermACE (PermACE ace)
    {
	permAces.addElement (ace);
    }

    /**
     * One statement in the form the parser reads, or nothing when there is no value.
     */
    static String statement (String keyword, String value)
    {
	// For example, statement("version", "3.0") gives "version 3.0;\n", while null or "" gives "",
	// so unset fields drop out of the output.
	if (value == null || value.length() == 0)
	    return "";
	return keyword + " " + value + ";\n";
    }

    String outputSelf ()
    {
	// The order is always version, name, authenticate, response, then the rules, whatever order
	// the text had.
	String out = statement ("version", Version) + statement ("name", Name);
	if (idenAce != null)
	    out += idenAce.outputSelf();
	if (responseAce != null)
	    out += responseAce.outputSelf();
	for (int i = 0; i < permAces.size(); i++)
	    out += ((PermACE) permAces.elementAt(i)).outputSelf();
	return out;
    }

    private boolean inRange (int pos)
    {
	// Valid positions run from 0 to size-1: with two rules, -1 and 2 fail.
	return pos >= 0 && pos < permAces.size();
    }

    // the selected rule, or a blank one that nothing keeps when no rule is selected
    private PermACE selected ()
    {
	// With nothing selected, the getters below read a blank rule's defaults: false flags, no
	// rights and empty values.
	return current != null ? current : new PermACE();
    }

    boolean setACEPosition (int pos)
    {
	// An out-of-range position keeps the current selection.
	if (!inRange (pos))
	    return false;
	current = (PermACE) permAces.elementAt (pos);
	return true;
    }

    boolean set_active (int pos)
    {
	if (!inRange (pos))
	    return false;
	active = (PermACE) permAces.elementAt (pos);
	return true;
    }

    boolean if_active (int pos)
    {
	return inRange (pos) && permAces.elementAt (pos) == active;
    }

    boolean moveUpACE (int pos)
    {
	// moveUpACE(0) fails because -1 is out of range, and moveDownACE at the last position fails
	// the same way; current and active stay on the same rule objects, which now sit at new
	// positions.
	return swapACE (pos - 1, pos);
    }

    boolean moveDownACE (int pos)
    {
	return swapACE (pos, pos + 1);
    }

    private boolean swapACE (int first, int second)
    {
	if (!inRange (first) || !inRange (second))
	    return false;
	Object ace = permAces.elementAt (first);
	permAces.setElementAt (permAces.elementAt (second), first);
	permAces.setElementAt (ace, second);
	return true;
    }

    boolean addnewACE ()
    {
	// The new rule is allow with the right all, and is appended last and selected, so its text is
	// "type allow;\nrights all;\n"; this always returns true.
	current = new PermACE();
	current.setAllow (true);
	current.setRights ("all");
	permAces.addElement (current);
	return true;
    }

    boolean deleteACE ()
    {
	// PermACE doesn't override equals, so this removes the selected object itself; with nothing
	// selected no element matches and the result is false. The selection is cleared either way.
	boolean found = permAces.removeElement (current);
	current = null;
	return found;
    }

    void toggle_allow ()
    {
	selected().allow = !selected().allow;
    }

    void toggle_absolute ()
    {
	selected().absolute = !selected().absolute;
    }

    void setRights (String rightstr)
    {
	selected().setRights (rightstr);
    }

    void toggle_Rights (String rightstr)
    {
	selected().toggle_Rights (rightstr);
    }

    boolean if_allow ()
    {
	return selected().allow;
    }

    boolean if_absolute ()
    {
	return selected().absolute;
    }

    boolean if_rights (String rightstr)
    {
	// This is an exact match against the stored rights, which setRights has trimmed, so "read"
	// matches in "read, write".
	return selected().rights.contains (rightstr);
    }

    boolean if_exprEvil ()
    {
	return selected().evil;
    }

    /**
     * Values of one attribute joined by ", ". The other get_ calls below work the same way for
     * their attributes.
     */
    String get_users ()
    {
	return selected().getValues ("user");
    }

    String get_group ()
    {
	return selected().getValues ("group");
    }

    String get_ip ()
    {
	return selected().getValues ("ip");
    }

    String get_dns ()
    {
	return selected().getValues ("dns");
    }

    String get_programs ()
    {
	return selected().getValues ("program");
    }

    String get_usergroup ()
    {
	// For example "(ip=*.123 or dns=*.com)", or "" when the rule has neither attribute.
	return selected().getPart ("user", "group");
    }

    String get_ipdns ()
    {
	return selected().getPart ("ip", "dns");
    }

    String get_rawtext ()
    {
	// An evil rule gives back the text it was given, unchanged.
	return selected().getExprs();
    }

    String get_current_text ()
    {
	// Unlike the selected-based getters, this gives "" when nothing is selected, not a blank
	// rule's text.
	return current == null ? "" : current.outputSelf();
    }

    void set_user (String exprs_str)
    {
	// Empty text removes the attribute from the rule.
	selected().setValues ("user", exprs_str);
    }

    void set_group (String exprs_str)
    {
	selected().setValues ("group", exprs_str);
    }

    void set_ip (String exprs_str)
    {
	selected().setValues ("ip", exprs_str);
    }

    void set_dns (String exprs_str)
    {
	selected().setValues ("dns", exprs_str);
    }

    void set_programs (String exprs_str)
    {
	selected().setValues ("program", exprs_str);
    }

    void set_rawtext (String exprs_str)
    {
	// The whole expression is read again, replacing all triples; this may mark the rule evil or
	// clear that mark.
	selected().setExprs (parser, exprs_str);
    }

    boolean if_authenticate ()
    {
	return idenAce != null;
    }

    String get_auth_database ()
    {
	return idenAce == null ? "" : idenAce.database;
    }

    String get_auth_method ()
    {
	return idenAce == null ? "" : idenAce.method;
    }

    String get_auth_prompt ()
    {
	return idenAce == null ? "" : idenAce.prompt;
    }

    void set_authenticate (String database_str, String method_str, String prompt_str)
    {
	// A block is created only when there is none, with attrs user,group; an existing block keeps
	// its attrs and has its three values replaced.
	if (idenAce == null)
	{
	    idenAce = new IdenACE();
	    idenAce.setAttrs ("user,group");
	}
	idenAce.database = database_str;
	idenAce.method = method_str;
	idenAce.prompt = prompt_str;
    }

    void set_auth_prompt (String prompt_str)
    {
	// This does nothing without a block, so set_authenticate must come first.
	if (idenAce != null)
	    idenAce.prompt = prompt_str;
    }

    boolean if_redirect ()
    {
	return responseAce != null;
    }

    String get_redirect ()
    {
	// The message and attributes are joined by a space, as in "file temp.html".
	return responseAce == null ? "" : responseAce.get_response();
    }

    void set_redirect (String message_str, String attributes_str)
    {
	// An existing response block is reused and has both of its parts overwritten.
	if (responseAce == null)
	    responseAce = new ResponseACE();
	responseAce.set_response (message_str, attributes_str);
    }
}
