/*
 * Drives AclApplet the way page script does. Every test gets a fresh applet, which init loads with
 * the sample ACL whose output is SAMPLE_OUTPUT. Most tests edit through the applet's calls and
 * then check the values read back, the text of the selected rule, or the whole output, often after
 * parsing that output again. The last few tests build ACL objects directly to check how bad
 * statements are handled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import netscape.javascript.JSObject;

import org.junit.Before;
import org.junit.Test;

public class AclAppletTest {

    /**
     * The first rule's expression is written out exactly as it was given, line breaks included,
     * because it is unreadable; the deny rule's expression is rebuilt from its triples.
     */
    static final String SAMPLE_OUTPUT =
        "version 3.0;\n" +
        "name /foo/index.html;\n" +
        "type authenticate;\n" +
        "attrs user,group;\n" +
        "exprs database=\"ldap\" method=\"basic\";\n" +
        "type response;\n" +
        "attrs file temp.html;\n" +
        "type allow;\n" +
        "absolute true;\n" +
        "rights read, write;\n" +
        "exprs (user=XYZ, jsmith or\n group = eng or\n user=\"ABC\")and\n(timeofday > 1900);\n" +
        "type deny;\n" +
        "rights all;\n" +
        "exprs (ip=*.123 or dns=*.com);\n";

    AclApplet applet;

    // as the page loads it, in the VM that init's vendor check looks for
    @Before
    public void load() {
        System.setProperty("java.vendor", "Netscape Communications Corporation");
        applet = new AclApplet();
        applet.init();
        applet.start();
    }

    @Test
    public void initParsesTheSampleAndSetsThePageFlag() {
        // The JSObject stub keeps the values it evaluates as strings, so the flag compares equal
        // to "true".
        assertEquals("true", JSObject.getWindow(applet).getMember("flag"));
        assertEquals(SAMPLE_OUTPUT, applet.get_output());
    }

    @Test
    public void outputParsesBackToTheSameAcl() {
        // Parsing the output gives it back unchanged, the unreadable expression included.
        applet.initACL(applet.get_output());
        assertEquals(SAMPLE_OUTPUT, applet.get_output());

        applet.initACL("version 1.0;");
        assertEquals("version 1.0;\n", applet.get_output());
        // A version alone gives no rules, so there is no position 0.
        assertFalse(applet.setPosition(0));
    }

    @Test
    public void rulesAreSelectedMovedAddedAndDeleted() {
        // Parsing selects rule 0, the allow rule.
        assertTrue(applet.if_allow());
        assertTrue(applet.setPosition(1));
        assertFalse(applet.if_allow());

        // Swapping rules 0 and 1 puts deny first; moving position 0 down swaps them back, so the
        // deny rule ends last again.
        assertTrue(applet.moveUpACE(1));
        assertTrue(applet.get_output().indexOf("type deny;") < applet.get_output().indexOf("type allow;"));
        assertTrue(applet.moveDownACE(0));
        assertTrue(applet.get_output().endsWith("exprs (ip=*.123 or dns=*.com);\n"));

        // The new rule goes to position 2 and is selected; its text has no absolute or exprs
        // statement because those are empty.
        assertTrue(applet.addnewACE());
        assertEquals("type allow;\nrights all;\n", applet.get_current_text());
        assertTrue(applet.setActive(2));
        assertTrue(applet.if_active(2));
        assertFalse(applet.if_active(0));

        // Deleting clears the selection, so the second delete finds nothing. The toggle then acts
        // on a blank rule that is thrown away, so if_allow reads false and the output is
        // unchanged.
        assertTrue(applet.deleteACE());
        assertFalse(applet.deleteACE());
        assertEquals("", applet.get_current_text());
        applet.toggle_allow();
        assertFalse(applet.if_allow());
        assertEquals(SAMPLE_OUTPUT, applet.get_output());
    }

    @Test
    public void actionAndRightsOfTheSelectedRule() {
        // The first rule is allow and absolute, so toggling both makes both false.
        applet.toggle_allow();
        applet.toggle_absolute();
        assertFalse(applet.if_allow());
        assertFalse(applet.if_absolute());

        applet.setRights("read, write, execute");
        assertTrue(applet.if_rights("execute"));
        applet.toggle_Rights("write");
        applet.toggle_Rights("delete");
        assertFalse(applet.if_rights("write"));
        // write was removed and delete was appended last, while the toggled allow gives deny.
        assertTrue(applet.get_current_text().startsWith("type deny;\nrights read, execute, delete;\n"));
    }

    @Test
    public void whoAndWhereAreSetAndReadBack() {
        // The deny rule's expression was read into triples, ip *.123 and dns *.com.
        applet.setPosition(1);
        assertEquals("*.123", applet.get_ip());
        assertEquals("(ip=*.123 or dns=*.com)", applet.get_ipdns());

        applet.set_user("bob, ann");
        applet.set_group("eng");
        applet.set_programs("cgi");
        // Setting dns to "" removes it, so the ip/dns part keeps only ip; the parts come in the
        // fixed order user/group, ip/dns, program.
        applet.set_dns("");
        assertEquals("(user=bob, ann or group=eng)", applet.get_usergroup());
        assertEquals("(user=bob, ann or group=eng) and (ip=*.123) and program=cgi", applet.get_rawtext());

        // After the output is parsed again, rule 1 is selected again, and each value set above
        // reads back.
        applet.initACL(applet.get_output());
        applet.setPosition(1);
        assertEquals("bob, ann", applet.get_users());
        assertEquals("eng", applet.get_group());
        assertEquals("*.123", applet.get_ip());
        assertEquals("", applet.get_dns());
        assertEquals("cgi", applet.get_programs());

        // The new text replaces every triple, so only user and dns are left.
        applet.set_rawtext("user=sandy and dns=*.land.com");
        assertFalse(applet.if_exprEvil());
        assertEquals("sandy", applet.get_users());
        assertEquals("*.land.com", applet.get_dns());
    }

    @Test
    public void anUnreadableExpressionIsKeptAndCanBeMended() {
        // The timeofday term makes the first rule evil, and its raw text comes back as given.
        assertTrue(applet.if_exprEvil());
        assertEquals("(user=XYZ, jsmith or\n group = eng or\n user=\"ABC\")and\n(timeofday > 1900)",
                     applet.get_rawtext());

        // A readable text clears the evil mark; the rebuilt expression drops the spaces around
        // "=".
        applet.set_rawtext("(user=XYZ, jsmith or group = eng)");
        assertFalse(applet.if_exprEvil());
        assertEquals("XYZ, jsmith", applet.get_users());
        assertTrue(applet.get_current_text().endsWith("exprs (user=XYZ, jsmith or group=eng);\n"));
    }

    @Test
    public void authenticationIsReadAndSet() {
        assertTrue(applet.if_authenticate());
        assertEquals("ldap", applet.get_auth_database());
        assertEquals("basic", applet.get_auth_method());

        // The quotes keep the prompt's spaces together, and the keys may come in any order.
        applet.initACL("type authenticate;\nexprs database=db prompt=\"Enter your password\" method=basic;");
        assertEquals("Enter your password", applet.get_auth_prompt());
        assertEquals("basic", applet.get_auth_method());

        applet.initACL("version 3.0;");
        assertFalse(applet.if_authenticate());
        // With no block, set_authenticate creates one with attrs user,group, and set_auth_prompt
        // then changes only the prompt; the round trip shows each value survives.
        applet.set_authenticate("ldap", "digest", "Who are you?");
        applet.set_auth_prompt("Your name?");
        applet.initACL(applet.get_output());
        assertTrue(applet.get_output().contains("type authenticate;\nattrs user,group;\n"));
        assertEquals("ldap", applet.get_auth_database());
        assertEquals("digest", applet.get_auth_method());
        assertEquals("Your name?", applet.get_auth_prompt());
    }

    @Test
    public void responseIsReadAndSet() {
        assertTrue(applet.if_redirect());
        assertEquals("file temp.html", applet.get_redirect());

        applet.initACL("version 3.0;");
        assertFalse(applet.if_redirect());
        // With no response block, set_redirect creates one; its message and attributes come back
        // joined by a space.
        applet.set_redirect("url", "/denied.html");
        applet.initACL(applet.get_output());
        assertEquals("url /denied.html", applet.get_redirect());
    }

    @Test
    public void badStatementsMarkTheAclEvil() {
        ACL acl = new ACL();
        // A statement with no value marks the ACL evil and is dropped, while the statements around
        // it are kept.
        acl.parse_acl("version 3.0;\nnospace;\nname /x;");
        assertTrue(acl.evil);
        assertEquals("version 3.0;\nname /x;\n", acl.outputSelf());

        // after an unknown type the next statement is not at the top of a block, and parsing stops
        acl = new ACL();
        acl.parse_acl("type other;\nrights all;\ntype deny;");
        assertTrue(acl.evil);
        assertEquals("", acl.outputSelf());

        acl = new ACL();
        // The second authenticate block is refused, so the first database stays.
        acl.parse_acl("type authenticate;\nexprs database=first;\ntype authenticate;\nexprs database=second;");
        assertEquals("first", acl.get_auth_database());
    }

    @Test
    public void badExpressionsMarkTheRuleEvil() {
        // An unclosed parenthesis, the operator "!=" and an unknown attribute each mark the rule
        // evil.
        applet.set_rawtext("(user=a or group=b");
        assertTrue(applet.if_exprEvil());
        applet.set_rawtext("(user!=a)");
        assertTrue(applet.if_exprEvil());
        applet.set_rawtext("(host=a)");
        assertTrue(applet.if_exprEvil());
    }

    @Test
    public void positionsOutOfRangeChangeNothing() {
        // Positions out of range leave rule 0 (allow) selected and the output unchanged.
        assertFalse(applet.setPosition(2));
        assertFalse(applet.setPosition(-1));
        assertTrue(applet.if_allow());
        assertFalse(applet.moveUpACE(0));
        assertFalse(applet.moveDownACE(1));
        assertFalse(applet.setActive(2));
        assertFalse(applet.if_active(-1));
        assertEquals(SAMPLE_OUTPUT, applet.get_output());
    }
}
