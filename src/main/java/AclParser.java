/*
 * Parses ACL text into an ACL and its entries. parse_acl cuts the text into ';'-terminated
 * statements of the form "keyword value" and runs a small state machine. At the top level, version
 * and name set fields on the ACL and type opens an authenticate, allow/deny or response block. The
 * statements that follow fill that block until one it does not accept; that statement is handled
 * at the top level, which first saves the pending entry. Permission expressions go through
 * parse_perm_expr, which splits them at parentheses and the word "and", then at " or ", into
 * attribute=value pairs. Errors set an evil flag on the ACL or entry; nothing is thrown.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Parses ACL text into an ACL object.
 *
 */

class AclParser {

    /**
     * aclstr is consumed statement by statement and pos restarts at 0 each time, because the
     * string has been shortened. Trailing text after the last ';' is never parsed: for "version
     * 3.0;name x" only the version is read.
     */
    void parse_acl (ACL lacl, String aclstr)
    {
        final int state_filetop             = 0;
        final int state_infile_authenticate = 100;
	final int state_infile_permission   = 200;
	final int state_infile_response     = 300;
 
	// character position
	int pos = 0;
 
	IdenACE  idenAce  =  null;
	PermACE  permAce  =  null;
	ResponseACE responseAce = null;
 
	// state machine for parsing
	int fsm_state = state_filetop;
 
	while (true)
	{
		// we know ';' must be the end 
		// for every statement
		while (  (pos < aclstr.length()) && (aclstr.charAt(pos) != ';') )
			pos ++;

		if (pos == aclstr.length()) 
		{
		    // last statement of file
                    ace_save (idenAce, permAce, responseAce, lacl);
		    idenAce = null;
		    permAce = null;
		    responseAce = null;

		    return;
		}

		// setup one statement's line using substring func
		String line = aclstr.substring (0, pos);
 
		//eat the line in the original parser string
		aclstr = aclstr.substring (pos+1, aclstr.length());
 
		// An empty statement, such as the gap in ";;", is skipped without changing state.
		if (line.length() == 0)
		{
			pos = 0;
		   	continue;
		}


		int idx = 0;
		// Only the first space splits keyword from value, and both are trimmed, so "\nname /foo"
		// gives keyword "name". A statement with no space, such as "version3.0", flags the ACL and
		// is dropped, and any open block stays open.
		if ( (idx = line.indexOf (" ")) < 0 )
		{
			//cant find white space
			lacl.evil = true;
			pos = 0;
			continue;
		}
 
		String keyword = line.substring(0, idx).trim();
		String value = line.substring(idx+1).trim();
 
		// These are separate ifs, not an else chain. When a block falls back to state_filetop, the
		// same statement reaches the top-level branch further down in this iteration.
		if (fsm_state == state_infile_authenticate)
		{
			if (keyword.equalsIgnoreCase("attrs"))
				// obtain attrs value
				idenAce.setAttrs (value);
			else
			if (keyword.equalsIgnoreCase("exprs"))
			{
				// obtain exprs value
				idenAce.setExprs (this, value);
			}
 
			else
				fsm_state = state_filetop;
		}

		if (fsm_state == state_infile_permission)
		{
			// Any value other than a case-insensitive "true" sets absolute to false.
			if (keyword.equalsIgnoreCase("absolute"))
			{
				// obtain absolute
				if (value.equalsIgnoreCase("true"))
					permAce.setAbsolute (true);
				else
					permAce.setAbsolute (false);
			}
			else
			if (keyword.equalsIgnoreCase("rights"))
				// obtain rights
				permAce.setRights (value);

			else
			if (keyword.equalsIgnoreCase("exprs"))
				// obtain exprs
				permAce.setExprs (this, value);

			else
				fsm_state = state_filetop;

		}
 
		if (fsm_state == state_infile_response)
		{

			if (keyword.equalsIgnoreCase("attrs"))
			{
				// Response attrs must be "name rest", so "attrs file temp.html" calls
				// set_response("file", "temp.html"). A value with no space flags the ACL and
				// leaves the block open.
				if ((idx = value.indexOf(" ")) < 0)
				{
					//cant find valid response
					lacl.evil = true;
					pos = 0;
					continue;
				}

				keyword = value.substring(0, idx).trim();
				value = value.substring(idx+1).trim();
				responseAce.set_response (keyword, value);

			}
			else
				fsm_state = state_filetop;

		}
 
		// The pending entry is saved before the keyword is looked at, so each block is stored when
		// the next top-level statement starts, or at the end of the text.
		if (fsm_state == state_filetop)
		{
			// top of each statement

			ace_save (idenAce, permAce, responseAce, lacl);

			idenAce = null;
			permAce = null;
			responseAce = null;

			if (keyword.equalsIgnoreCase("version"))
			{
				lacl.Version = value;
			}

			else
			if (keyword.equalsIgnoreCase("name"))
			{
				lacl.Name = value;
			}

			else
			if (keyword.equalsIgnoreCase("type"))
			{

				if (value.equalsIgnoreCase("authenticate"))
				{
					fsm_state = state_infile_authenticate;
					idenAce = new IdenACE();
				}

				else
				if (value.equalsIgnoreCase("allow"))
				{
					fsm_state = state_infile_permission;
					permAce = new PermACE();
					permAce.setAllow(true);
				}

				else
				if (value.equalsIgnoreCase("deny"))
				{
					fsm_state = state_infile_permission;
					permAce = new PermACE();
					permAce.setAllow(false);
				}

				else
				if (value.equalsIgnoreCase("response"))
				{
					fsm_state = state_infile_response;
					responseAce = new ResponseACE();
				}
				else
					lacl.evil = true;
			}
			else
			{
				//type not "type"
				lacl.evil = true;
				// Any top-level keyword other than version, name or type ends the parse here, and
				// the statements after it are never read. The pending entry has already been saved
				// above.
				return;
			}
		}

		pos = 0;
	}

    }

    /**
     * In parse_acl at most one of the three entries is non-null at a time. Identity and response
     * entries are refused by the ACL when one is already set, and then only a message is printed.
     * Permission entries are appended in the order they appear.
     */
    private void ace_save (IdenACE idenAce, PermACE permAce, ResponseACE responseAce, ACL acl)
    {
	
	if (idenAce != null)
	{
            if (!acl.setIdenACE (idenAce)) {
		System.out.println ("Can't have more than one authenticate statement");
	    }
	    idenAce = null;
	}

	if (permAce != null)
	{
	    acl.addPermACE (permAce);
	    permAce = null;
	}

	if (responseAce != null)
	{
            if (!acl.setResponseACE (responseAce)) {
		System.out.println ("Can't have more than one response statement");
	    }
	    responseAce = null;
	}
    }

    /**
     * Reads characters until tok, end of stream or an IOException, and returns what it collected
     * without tok.
     */
    private String getUntil (InputStream stream, char tok)
    {
        int cint;
        String result = "";
        while (true)
        {
            try {
                cint=stream.read();
            } catch (IOException e) {
                return result;
            }
            if (cint<0 || ((char)cint)==tok)
            {
                return result;
            }
            result += (char) cint;
        }
    }

    /**
     * Handles clauses until the text is used up or the entry is flagged evil. A parenthesised
     * group ends at the first ')', so groups cannot nest. For example, "(user=a or user=b) and
     * (ip=1)" is handled as the clause "user=a or user=b", then "and" is dropped, then the clause
     * "ip=1".
     */
    void parse_perm_expr (PermACE permAce, String exprstr)
	{
	       String str = exprstr;

                while (!permAce.evil)
                {
                    str = str.trim();
                    if (str.length() == 0) break;
	            if (str.charAt(0)== '(')
	            {
                        // trim off the "(" and ")"
                        int pos = str.indexOf(")");
                        if (pos < 0)
                        {
                            System.out.println ("Parser Warning: ) expected");
	                    permAce.evil = true;
                            return;
                        }
                        String tmp = str.substring(1, pos);
                        str = str.substring (pos+1);

                        parse_exprs_in_paran (permAce, tmp);
 
	            }
      	            else
                    {
                        // no (, check program
                        int pos = str.toLowerCase().indexOf("program");
                        // A clause starting with program takes the whole rest of the text,
                        // including any later "and".
                        if (pos == 0)
                        {
                            parse_exprs_in_paran (permAce, str);
                            str = "";
                            return;
                        }
			// check the word "and", after white space and before white space or "("
			Matcher and_word = Pattern.compile("(?i)(?<!\\S)and(?![^\\s(])").matcher(str);
			int and_pos = and_word.find() ? and_word.start() : -1;
			if (and_pos == 0)
			{
			    // A leading "and" is three characters; cut it off and go on with the next clause.
			    str = str.substring(3);
			    continue;
			}
			if (and_pos > 0)
			{
			    // and_pos-1 also drops the white space in front of "and".
			    parse_exprs_in_paran (permAce, str.substring(0, and_pos-1));
			    // With "user=a and ip=1", and_pos is 7, the clause is "user=a" and the rest is "
			    // ip=1", which is trimmed on the next pass.
			    str = str.substring(and_pos+3);
			    continue;
			}
	            	parse_exprs_in_paran (permAce, str);
	            	str = "";
      	            }

                }
	}

    void parse_iden_expr (IdenACE idenAce, String exprstr)
    {
	StringTokenizer st;
	String tok = "";
	// For "database=ldap method=basic", database gets "ldap" and method gets "basic". When a
	// keyword appears twice, the last value wins. A keyword at the very end with nothing after it
	// flags the entry and stops.
	st = new StringTokenizer (exprstr);
        while (st.hasMoreTokens()) {
        // Tokens are split on '=', space and tab. Each value is read by iden_value after its
        // keyword's '='. Unknown tokens are skipped.
        tok = st.nextToken("= \t");
		if (tok.equalsIgnoreCase("method"))
		{
		    if (st.hasMoreTokens()) {
			idenAce.method = iden_value (st);
		    } else {
			idenAce.evil=true;
			return;
		    }
		}
		if (tok.equalsIgnoreCase("database"))
		{
		    if (st.hasMoreTokens()) {
			idenAce.database = iden_value (st);
		    } else {
			idenAce.evil=true;
			return;
		    }
		}
		if (tok.equalsIgnoreCase("prompt"))
		{
		    if (st.hasMoreTokens()) {
			idenAce.prompt = iden_value (st);
		    } else {
			idenAce.evil=true;
			return;
		    }
		}
	}
    }

    /**
     * An unquoted value ends at the next space or tab; a quoted one runs to its closing quote and
     * keeps its spaces, as prompt="Enter your password" does. The quotes are dropped.
     */
    private String iden_value (StringTokenizer st)
    {
	// The delimiter set given here stays in force for the next call. For prompt="Enter your
	// password" the first token is "\"Enter" and the quote-delimited read adds " your password".
	// The leftover closing quote later comes back as a token that matches no keyword and is
	// skipped. A lone "\"" token triggers the same extra read.
	String val = st.nextToken ("= \t");
	if (val.startsWith ("\"") && (val.length() == 1 || !val.endsWith ("\""))
	    && st.hasMoreTokens())
	    val += st.nextToken ("\"");
	return val.replace ('"', ' ').trim();
    }

    private void parse_exprs_in_paran (PermACE permAce, String tok)
	{
		// the lowered form only picks the parser; the original text is passed on
		String lower = tok.trim().toLowerCase();
		// The prefix test decides the parser, and the checks run in this order. "users=x" goes to
		// the user/group parser and "ipaddr=x" to the ip/dns parser, where parser_add_AV then
		// rejects the attribute name.
		if ( (lower.indexOf("user") == 0) ||
		     (lower.indexOf("group") == 0) )
		{
			parse_user_group_exprs (permAce, tok);
			return;
		}
 
		if ( (lower.indexOf("ip") == 0) ||
		     (lower.indexOf("dns") == 0) )
		{
			parse_ip_dns_exprs (permAce, tok);
			return;
		}
 
		if (lower.indexOf("program") == 0)
		{
			parse_program_exprs (permAce, tok);
			return;
		}
 
                System.out.println("Parser Warning: user, group, ip, dns, program expected");
                permAce.evil = true;

		return;
	}

    private void parse_user_group_exprs (PermACE permAce, String exprstr)
	{
		// The keys are matched exactly in parser_add_AV, so "User=x" is rejected while "user=x" is
		// accepted.
		Hashtable expectedAttributes = new Hashtable();
		expectedAttributes.put("user","user");
		expectedAttributes.put("group","group");

		String str = exprstr;
		String tok = "";    
 
                // Line breaks and tabs become spaces so " or " is found across lines. "jsmith or\n
                // group" becomes "jsmith or  group".
                str = str.replace('\r',' ');
                str = str.replace('\n',' ');
                str = str.replace('\t',' ');
 
                // A clause reaching here must be a flat or-list, so "and", "not" or any
                // parenthesis inside it flags the entry.
                if (str.toLowerCase().indexOf(" and ") >= 0 ||
                    str.toLowerCase().indexOf(" not ") >= 0 ||
                    str.toLowerCase().indexOf("(") >= 0 ||
                    str.toLowerCase().indexOf(")") >= 0
                   )
                {
                         System.out.println("Parser Warning: and, not, (, ) expected");
                         permAce.evil = true;
                         return;
                }
 
        while (!permAce.evil)
        {

                      str = str.trim();
                      if (str.length() == 0) break;
 
                      tok = "";
                      int pos = str.toLowerCase().indexOf(" or ");
                      if (pos < 0)
		      {
                         tok = str.trim();
			 str = "";
                      }
                      else
                      {
                                tok = str.substring (0, pos);
                                // The rest keeps the space left over from " or ", and the trim at
                                // the top of the loop removes it.
                                str = str.substring (pos+3);
                      }
		 
		      // Each or-piece becomes one attribute/value pair. "user=XYZ, jsmith" gives user with
		      // the value "XYZ, jsmith", comma included.
		      parser_add_AV(permAce, tok, expectedAttributes);

                      tok = "";
        }
	}

    private void parse_ip_dns_exprs (PermACE permAce, String exprstr)
	{
		Hashtable expectedAttributes = new Hashtable();
		expectedAttributes.put("ip", "ip");
		expectedAttributes.put("dns", "dns");

		String tok = "";
		String str = exprstr;
 
                str = str.replace('\r',' ');
                str = str.replace('\n',' ');
                str = str.replace('\t',' ');
 
                if (str.toLowerCase().indexOf(" and ") >= 0 ||
                    str.toLowerCase().indexOf(" not ") >= 0 ||
                    str.toLowerCase().indexOf("(") >= 0 ||
                    str.toLowerCase().indexOf(")") >= 0
                   )
                {
                         System.out.println("Parser Warning: and, not, (, ) expected");
                         permAce.evil = true;
                         return;
                }
 
        	while (!permAce.evil)
        	{
 
                      str = str.trim();

                      if (str.length() == 0) 
			break;
 
                      	tok = "";
                        int pos = str.toLowerCase().indexOf(" or ");
                      	if (pos < 0)
                      	{
                                tok = str.trim();
                                str = "";
                      	}
                      	else
                      	{
                                tok = str.substring (0, pos);
                                // Skips all four characters of " or "; any extra spaces are
                                // trimmed on the next pass.
                                str = str.substring (pos+4);
                      	}

         		parser_add_AV (permAce, tok, expectedAttributes);

                      	tok = "";

        	}
	} 

    private void parse_program_exprs (PermACE permAce, String exprstr)
	{
		Hashtable expectedAttributes = new Hashtable();
		expectedAttributes.put("program", "program");
 
                exprstr = exprstr.replace('\r',' ');
                exprstr = exprstr.replace('\n',' ');
                exprstr = exprstr.replace('\t',' ');
 
       		// A program clause is not split at " or ", so the whole clause becomes a single pair.
       		parser_add_AV(permAce, exprstr, expectedAttributes);

	}


    private void parser_add_AV (PermACE permAce, String tok, Hashtable expectedAttributes)
	{

	    // Only '=' is allowed as the operator, so a clause such as "timeofday > 1900" flags the
	    // entry.
	    if ((tok.indexOf(">") >= 0) ||
		(tok.indexOf("<") >= 0) ||
                (tok.indexOf("!=") >= 0)) 
         	{
              	System.out.println("Parser Warning: <,>,!= is not expected");
              	permAce.evil = true;
              	return;
         	}
 
          	// Only the first two '='-separated tokens are used, so "user=a=b" gives value "a".
          	// "user=" has only one token, and the resulting NoSuchElementException flags the
          	// entry.
          	StringTokenizer st = new StringTokenizer(tok, "=");
 
          	try {
               	String att = st.nextToken().trim();
               	String val = st.nextToken().trim();
               	// Quotes become spaces before trimming, so "\"ABC\"" yields ABC; quotes inside a
               	// value are left as spaces.
               	val = val.replace('"',' ');
               	val = val.trim();

                if (!expectedAttributes.containsKey(att))  
                {

                        System.out.println("Parser Warning: " + att +
			" is expected in h(user,group) (dns,ip) (program) ashtable");

              	permAce.evil = true;
              	return;
                }

               	permAce.addAV (att, "=", val);

          	}
          	catch (NoSuchElementException e) 
         	{
              	permAce.evil = true;
              	return;
         	}



	}

}
