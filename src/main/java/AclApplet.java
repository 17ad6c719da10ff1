/*
 * Holds one parsed ACL and exposes its editing and query operations as public applet methods, each
 * forwarding straight to that ACL and returning its result. init parses a built-in sample ACL, and
 * initACL later replaces it with a fresh parse of supplied text. Under a Netscape VM, init also
 * sets the page variable flag to true through the JavaScript window object.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

public class AclApplet extends Applet {

        /**
         * The only ACL every method acts on; it is null until init or initACL runs, and each of
         * those replaces it entirely.
         */
        ACL orgACL;

	public void init()
        {
                // Every statement ends in ';' because AclParser splits statements there. The
                // newlines inside the allow block's exprs value stay in that value, and leading
                // newlines before each keyword are trimmed off.
                String text = "version 3.0;\n" +
                              "name " + "/foo/index.html;\n" +
                              "type authenticate;\n" +
                              "attrs user,group;\n" +
                              "exprs database=ldap method=basic;\n" +
                              "type response;\n" +
                              "attrs file temp.html;\n" +
                              "type allow;\n" +
                              "absolute true;\n" +
                              "rights read, write;\n" +
                              "exprs (user=XYZ, jsmith or\n group = eng or\n user=\"ABC\")and\n(timeofday > 1900);\n" +
                              "type deny;\n" +
                              "rights all;\n" +
                              "exprs (ip = *.123 or dns = *.com);";

                orgACL = new ACL();
                // The sample ACL is parsed before the vendor check, so it is in place whether or
                // not the page variable below gets set.
                orgACL.parse_acl(text);

        // The check is a substring match on the java.vendor property, so the JSObject calls run
        // only under a VM whose vendor string contains "Netscape".
        if (System.getProperty("java.vendor").indexOf("Netscape") >= 0) {
                JSObject window = JSObject.getWindow(this);
                JSObject document = (JSObject) window.getMember ("document");
                // eval runs in the page's window, so flag becomes a global page variable set to
                // true once the sample ACL is parsed.
                window.eval("flag=true");
        }
 
	}

	public void initACL (String aclText)
        {
                System.out.println ("initACL is called");
 
                // A new ACL is built for each call, so edits made through the other methods are
                // discarded.
                orgACL = new ACL ();
                orgACL.parse_acl (aclText);
	}

	public String get_output ()
	{
		return orgACL.outputSelf();
	}

	public boolean moveUpACE (int pos)
	{
		return orgACL.moveUpACE(pos);
	}

	public boolean moveDownACE (int pos)
	{
		return orgACL.moveDownACE(pos);
	}

	public boolean addnewACE ()
	{
		return orgACL.addnewACE();
	}

	public boolean deleteACE ()
	{
		return orgACL.deleteACE();
	}

	public boolean setPosition(int pos)
	{
		return orgACL.setACEPosition(pos);
	}

	/**
	 * The ACE position is set first and then marked active. The result of setACEPosition is
	 * ignored; only set_active decides the return value.
	 */
	public boolean setActive (int pos)
	{
		orgACL.setACEPosition (pos);
		return orgACL.set_active (pos);
	}

	public void toggle_allow ()
	{
		orgACL.toggle_allow();
	}

	public void toggle_absolute ()
	{
		orgACL.toggle_absolute();
	}

	public void setRights (String rightstr)
	{
		orgACL.setRights (rightstr);
	}

	public boolean if_exprEvil ()
	{
		return orgACL.if_exprEvil();
	}

	public boolean if_active (int pos)
	{
		return orgACL.if_active (pos);
	}

	public boolean if_allow ()
	{
		return orgACL.if_allow();
	}

	public boolean if_absolute ()
	{
		return orgACL.if_absolute();
	}

	public boolean if_rights (String rightstr)
	{
		return orgACL.if_rights (rightstr);
	}

	public boolean if_authenticate ()
	{
		return orgACL.if_authenticate();
	}

	public boolean if_redirect ()
	{
		return orgACL.if_redirect();
	}

	public String get_users()
	{
		return orgACL.get_users();
	}

	public String get_group()
	{
		return orgACL.get_group();
	}

	public String get_usergroup()
	{
		return orgACL.get_usergroup();
	}

	public String get_ip()
	{
		return orgACL.get_ip();
	}

	public String get_programs()
	{
		return orgACL.get_programs();
	}

	public String get_dns()
	{
		return orgACL.get_dns();
	}

	public String get_ipdns()
	{
		return orgACL.get_ipdns();
	}

	public String get_auth_method()
	{
		return orgACL.get_auth_method();
	}

	public String get_auth_database()
	{
		return orgACL.get_auth_database();
	}

	public String get_auth_prompt()
	{
		return orgACL.get_auth_prompt();
	}

	public String get_redirect()
	{
		return orgACL.get_redirect();
	}

	public String get_rawtext()
	{
		return orgACL.get_rawtext();
	}

	public String get_current_text()
	{
		return orgACL.get_current_text();
	}

	public void set_authenticate (String database_str, 
				      String method_str, 
				      String prompt_str)
	{
		orgACL.set_authenticate (database_str, method_str, prompt_str);
	}

	public void set_redirect (String message_str, String attributes_str)
	{
		orgACL.set_redirect (message_str, attributes_str);
	}

	public void set_user (String exprs_str)
	{
		orgACL.set_user (exprs_str);
	}

	public void set_group (String exprs_str)
	{
		orgACL.set_group (exprs_str);
	}

	public void set_ip (String exprs_str)
	{
		orgACL.set_ip (exprs_str);
	}

	public void set_dns (String exprs_str)
	{
		orgACL.set_dns (exprs_str);
	}

	public void set_programs (String exprs_str)
	{
		orgACL.set_programs (exprs_str);
	}

	public void set_auth_prompt (String prompt_str)
	{
		orgACL.set_auth_prompt (prompt_str);
	}

	public void set_rawtext (String exprs_str)
	{
		orgACL.set_rawtext (exprs_str);
	}

	public void toggle_Rights (String rightstr)
	{
		orgACL.toggle_Rights (rightstr);
	}

	

}
