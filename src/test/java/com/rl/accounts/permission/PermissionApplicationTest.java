/*
 * Exercises the application end to end through MockMvc, one test per feature, checking the JSON
 * each endpoint returns and the state that later calls observe. Every request goes through
 * perform, which requires HTTP 200 even for business errors. A failure is therefore detected by
 * comparing the code field of the body, and an empty body becomes null. Created names carry the
 * RUN suffix, and ids are found again by those names. The mail server starts before the Spring
 * context so that sent mail reaches it, and login tokens travel in the ADMIN_TOKEN cookie.
 */
package com.rl.accounts.permission;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.service.impl.UserServiceImpl;
import com.rl.accounts.permission.util.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.StreamUtils;

/**
 * 每个功能一个测试：经 HTTP 接口访问 MariaDB、Redis 和 OSS 替身（scripts/services.sh 启动），邮件由 GreenMail 接收
 */
@SpringBootTest
@AutoConfigureMockMvc
class PermissionApplicationTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * dynamicPort lets GreenMail pick a free SMTP port when it starts; mailServer then reads that
     * port.
     */
    private static final GreenMail MAIL = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    /**
     * 每次运行的名称后缀，重复运行不冲突
     */
    private static final String RUN = Long.toString(System.nanoTime(), 36);
    /**
     * RUN is System.nanoTime in base 36; for example, 1295 becomes zz. The admin password
     * therefore changes with every run, so adminToken resets the stored hash instead of relying on
     * an earlier run's password.
     */
    private static final String ADMIN_PASSWORD = "admin-" + RUN;

    @Resource
    MockMvc mvc;

    /**
     * Used only by adminToken, to overwrite the admin password hash.
     */
    @Resource
    JdbcTemplate jdbcTemplate;

    /**
     * Called before the application context is built, so the server has to be started here before
     * the supplier reads the port it bound.
     */
    @DynamicPropertySource
    static void mailServer(DynamicPropertyRegistry registry) {
        MAIL.start();
        registry.add("spring.mail.port", () -> MAIL.getSmtp().getPort());
    }

    @AfterAll
    static void stopMailServer() {
        MAIL.stop();
    }

    /**
     * Attaches the token, when given, as the ADMIN_TOKEN cookie and adds params as alternating
     * name/value pairs; for example, (userId, 5, isManager, true) adds userId=5 and isManager=true
     * through String.valueOf. An odd count of params throws ArrayIndexOutOfBoundsException.
     * Repeating a name, as the permissionIds calls do, sends a multi-valued parameter. Any status
     * other than 200 fails the test.
     */
    private MvcResult perform(MockHttpServletRequestBuilder request, String token, Object... params) throws Exception {
        if (token != null) {
            request.cookie(new Cookie(UserServiceImpl.ADMIN_TOKEN, token));
        }
        for (int i = 0; i < params.length; i += 2) {
            request.param((String) params[i], String.valueOf(params[i + 1]));
        }
        return mvc.perform(request).andExpect(status().isOk()).andReturn();
    }

    /**
     * Decodes the body as UTF-8 so Chinese names compare correctly; an empty body, such as a
     * successful logout returns, yields null instead of a parse error.
     */
    private JsonNode call(MockHttpServletRequestBuilder request, String token, Object... params) throws Exception {
        String body = perform(request, token, params).getResponse().getContentAsString(StandardCharsets.UTF_8);
        return body.isEmpty() ? null : MAPPER.readTree(body);
    }

    private JsonNode sendPost(String url, Object... params) throws Exception {
        return call(post(url), null, params);
    }

    private JsonNode sendGet(String url, Object... params) throws Exception {
        return call(get(url), null, params);
    }

    private String login(String userName, String password) throws Exception {
        return perform(post("/authority/free/login"), null, "userName", userName, "password", password)
                .getResponse().getCookie(UserServiceImpl.ADMIN_TOKEN).getValue();
    }

    /**
     * Every registered test account uses the password pw. The registration result is ignored, so a
     * name taken earlier still logs in as long as its password is pw.
     */
    private String registerAndLogin(String userName) throws Exception {
        sendPost("/manage/authority/user/register", "userName", userName, "password", "pw");
        return login(userName, "pw");
    }

    /**
     * Once admin exists, the registration returns an error body that is ignored. The UPDATE then
     * stores the hash of this run's password, so the login succeeds whichever run created the
     * account, provided passwordEncryption gives the value login compares with.
     */
    private String adminToken() throws Exception {
        sendPost("/manage/authority/user/register", "userName", "admin", "password", ADMIN_PASSWORD);
        jdbcTemplate.update("UPDATE permission_user SET password = ? WHERE user_name = 'admin'",
                UserService.passwordEncryption(ADMIN_PASSWORD));
        return login("admin", ADMIN_PASSWORD);
    }

    /**
     * pId is the parent department; the tests pass 0 for departments that have no parent.
     */
    private int department(int pId, String name, int type) throws Exception {
        return sendPost("/manage/authority/departments/add", "pId", pId, "name", name + RUN, "type", type).get("id").asInt();
    }

    /**
     * Creates a user inside a department with password pw. The mail address is built from the
     * unsuffixed userName, and changePasswordByMailedCode uses it to find the message.
     */
    private int departmentUser(int departmentId, String userName, boolean isManager) throws Exception {
        return sendPost("/manage/authority/user/department/add", "departmentId", departmentId, "userName", userName + RUN,
                "password", "pw", "nickName", "昵称", "phone", "13800000000", "email", userName + "@example.com",
                "isManager", isManager).get("id").asInt();
    }

    /**
     * The id in the add response is not used; the id is looked up in the full list by the suffixed
     * name, and is -1 when the add did not take effect.
     */
    private int permission(String name, String path) throws Exception {
        sendPost("/manage/authority/permission/add", "name", name + RUN, "path", path);
        return idByName(sendGet("/manage/authority/permission/listAll"), name + RUN);
    }

    /**
     * Uses the same name lookup as permission, over the department's roles, which are read with
     * the given token.
     */
    private int role(int departmentId, String name, String token) throws Exception {
        sendPost("/manage/authority/departments/addRole", "departmentId", departmentId, "name", name + RUN);
        JsonNode roles = call(get("/manage/authority/departments/getDepartmentRoles"), token, "departmentId", departmentId);
        return idByName(roles, name + RUN);
    }

    private static int idByName(JsonNode list, String name) {
        for (JsonNode node : list) {
            if (name.equals(node.get("name").asText())) {
                return node.get("id").asInt();
            }
        }
        return -1;
    }

    /**
     * Each field is taken as text, which is why the tests turn ids into strings before comparing.
     */
    private static List<String> values(JsonNode list, String field) {
        List<String> values = new ArrayList<>();
        list.forEach(node -> values.add(node.get(field).asText()));
        return values;
    }

    private static String code(JsonNode apiData) {
        return apiData.get("code").asText();
    }

    /**
     * A new user starts at avatarVersion 0 and its JSON has no password field. Registering the
     * same name again gives code 3002, and an empty userName gives 3009.
     */
    @Test
    void registerUser() throws Exception {
        JsonNode user = sendPost("/manage/authority/user/register", "userName", "reg" + RUN, "password", "pw");
        assertThat(user.get("userName").asText()).isEqualTo("reg" + RUN);
        assertThat(user.get("avatarVersion").asInt()).isZero();
        assertThat(user.has("password")).isFalse();
        assertThat(code(sendPost("/manage/authority/user/register", "userName", "reg" + RUN, "password", "pw"))).isEqualTo("3002");
        assertThat(code(sendPost("/manage/authority/user/register", "userName", "", "password", "pw"))).isEqualTo("3009");
    }

    /**
     * The random field of the login body equals the cookie token, and a wrong password gives 3004.
     * Logout returns an empty body; repeating it with the same token gives 3005, which shows the
     * first logout invalidated the token.
     */
    @Test
    void loginAndLogout() throws Exception {
        sendPost("/manage/authority/user/register", "userName", "in" + RUN, "password", "pw");
        MvcResult result = perform(post("/authority/free/login"), null, "userName", "in" + RUN, "password", "pw");
        String token = result.getResponse().getCookie(UserServiceImpl.ADMIN_TOKEN).getValue();
        assertThat(MAPPER.readTree(result.getResponse().getContentAsString()).get("random").asText()).isEqualTo(token);
        assertThat(code(sendPost("/authority/free/login", "userName", "in" + RUN, "password", "bad"))).isEqualTo("3004");

        assertThat(call(post("/authority/free/logout"), token)).isNull();
        assertThat(code(call(post("/authority/free/logout"), token))).isEqualTo("3005");
    }

    /**
     * getLoginUser takes the token as a query parameter rather than a cookie; an unknown token
     * gets an empty body, so sendGet returns null.
     */
    @Test
    void loginUserOfToken() throws Exception {
        String token = registerAndLogin("who" + RUN);
        assertThat(sendGet("/manage/authority/user/getLoginUser", "token", token).get("userName").asText()).isEqualTo("who" + RUN);
        assertThat(sendGet("/manage/authority/user/getLoginUser", "token", "unknown")).isNull();
    }

    /**
     * Builds parent with two children, child and other, and puts grandChild under child. detail
     * returns only parent's direct children and users, while tree also includes grandChild. Types
     * 0 and 1 are accepted, and type 5 is refused with 1003.
     */
    @Test
    void departments() throws Exception {
        String token = registerAndLogin("dep" + RUN);
        int parent = department(0, "总部", 0);
        int child = department(parent, "研发", 1);
        int other = department(parent, "市场", 0);
        int grandChild = department(child, "前端", 1);
        int user = departmentUser(parent, "dep-user", false);

        JsonNode detail = sendGet("/manage/authority/departments/detail", "departmentId", parent);
        assertThat(values(detail.get("departments"), "id")).containsExactlyInAnyOrder("" + child, "" + other);
        assertThat(values(detail.get("users"), "id")).containsExactly("" + user);
        JsonNode tree = call(get("/manage/authority/departments/tree"), token, "departmentId", parent);
        assertThat(values(tree, "id")).containsExactlyInAnyOrder("" + child, "" + other, "" + grandChild);

        call(post("/manage/authority/departments/deleteDepartment"), token, "departmentId", other);
        assertThat(values(sendGet("/manage/authority/departments/list"), "id")).contains("" + parent).doesNotContain("" + other);
        assertThat(code(sendPost("/manage/authority/departments/add", "pId", 0, "name", "x", "type", 5))).isEqualTo("1003");
    }

    @Test
    void departmentUsers() throws Exception {
        String token = registerAndLogin("du" + RUN);
        int department = department(0, "用户部", 0);
        int target = department(0, "目标部", 0);
        int user = departmentUser(department, "du-a", false);
        int gone = departmentUser(department, "du-b", false);

        sendPost("/manage/authority/user/update", "userId", user, "nickName", "新昵称", "phone", "139", "email", "n@example.com", "isManager", true);
        JsonNode updated = sendGet("/manage/authority/user/get", "userId", user);
        assertThat(updated.get("nickName").asText()).isEqualTo("新昵称");
        assertThat(updated.get("phone").asText()).isEqualTo("139");
        assertThat(updated.get("email").asText()).isEqualTo("n@example.com");
        assertThat(updated.get("manager").asBoolean()).isTrue();

        // The token must be obtained before the deletion, because logging in fails afterwards.
        String goneToken = login("du-b" + RUN, "pw");
        sendPost("/manage/authority/user/del", "userId", gone);
        assertThat(values(sendGet("/manage/authority/user/getAllUser"), "userName")).contains("du-a" + RUN).doesNotContain("du-b" + RUN);
        // 删除的用户不再登录，已有的登录也失效
        assertThat(sendGet("/manage/authority/user/getLoginUser", "token", goneToken)).isNull();
        assertThat(code(sendPost("/authority/free/login", "userName", "du-b" + RUN, "password", "pw"))).isEqualTo("3004");

        // The role is added first so that the empty getUserRoles after changeDepartment shows that
        // moving a user drops its roles.
        sendPost("/manage/authority/user/addUserRole", "userId", user, "roleId", role(department, "用户角色", token));
        sendPost("/manage/authority/user/changeDepartment", "userId", user, "departmentId", target);
        assertThat(sendGet("/manage/authority/user/get", "userId", user).get("departmentId").asInt()).isEqualTo(target);
        assertThat(sendGet("/manage/authority/user/getUserRoles", "userId", user)).isEmpty();
    }

    /**
     * update replaces both name and path while keeping the id, so the new name resolves to the old
     * id. An empty path is refused with 4002.
     */
    @Test
    void permissions() throws Exception {
        int kept = permission("保留", "/manage/a/*");
        int renamed = permission("改名", "/manage/b/*");
        sendPost("/manage/authority/permission/update", "permissionId", renamed, "name", "新名" + RUN, "path", "/manage/c/*");
        sendPost("/manage/authority/permission/del", "permissionId", kept);

        JsonNode all = sendGet("/manage/authority/permission/listAll");
        assertThat(idByName(all, "新名" + RUN)).isEqualTo(renamed);
        assertThat(values(all, "id")).doesNotContain("" + kept);
        assertThat(code(sendPost("/manage/authority/permission/add", "name", "空路径", "path", ""))).isEqualTo("4002");
    }

    /**
     * parent holds p1, p2 and p3, and child holds only p1, so listNotAdd on child returns exactly
     * p2 and p3. One single delete and one batch delete together empty parent's list.
     */
    @Test
    void departmentPermissions() throws Exception {
        String token = registerAndLogin("dp" + RUN);
        int parent = department(0, "权限部", 0);
        int child = department(parent, "权限组", 1);
        int p1 = permission("部门权限1", "/manage/d1/*");
        int p2 = permission("部门权限2", "/manage/d2/*");
        int p3 = permission("部门权限3", "/manage/d3/*");
        call(post("/manage/authority/departments/addPermissions"), token, "departmentId", parent, "permissionIds", p1, "permissionIds", p2, "permissionIds", p3);
        call(post("/manage/authority/departments/addPermissions"), token, "departmentId", child, "permissionIds", p1);

        assertThat(values(call(get("/manage/authority/departments/listPermissions"), token, "departmentId", parent), "id"))
                .containsExactlyInAnyOrder("" + p1, "" + p2, "" + p3);
        assertThat(values(call(get("/manage/authority/departments/listNotAdd"), token, "departmentId", child), "id"))
                .containsExactlyInAnyOrder("" + p2, "" + p3);

        call(post("/manage/authority/departments/delPermission"), token, "departmentId", parent, "permissionId", p1);
        call(post("/manage/authority/departments/delPermissions"), token, "departmentId", parent, "permissionIds", p2, "permissionIds", p3);
        assertThat(call(get("/manage/authority/departments/listPermissions"), token, "departmentId", parent)).isEmpty();
    }

    /**
     * dr-user holds the role deleted, so getDepartmentNotAddRoles for that user lists only kept.
     * Deleting the role from the department also removes it from the user.
     */
    @Test
    void departmentRoles() throws Exception {
        String token = registerAndLogin("dr" + RUN);
        int department = department(0, "角色部", 0);
        int kept = role(department, "开发", token);
        int deleted = role(department, "测试", token);
        int user = departmentUser(department, "dr-user", false);
        sendPost("/manage/authority/user/addUserRole", "userId", user, "roleId", deleted);

        assertThat(sendPost("/manage/authority/role/update", "roleId", kept, "name", "架构" + RUN).get("name").asText()).isEqualTo("架构" + RUN);
        assertThat(sendGet("/manage/authority/role/get", "roleId", kept).get("name").asText()).isEqualTo("架构" + RUN);
        assertThat(values(call(get("/manage/authority/departments/getDepartmentNotAddRoles"), token, "departmentId", department, "userId", user), "id"))
                .containsExactly("" + kept);

        sendPost("/manage/authority/departments/deleteRole", "departmentId", department, "roleId", deleted);
        assertThat(values(call(get("/manage/authority/departments/getDepartmentRoles"), token, "departmentId", department), "id"))
                .containsExactly("" + kept);
        assertThat(sendGet("/manage/authority/user/getUserRoles", "userId", user)).isEmpty();
    }

    /**
     * getRoleAllPermissions lists every permission of the department with a hasPermission flag.
     * The two add calls grant p1 and p2; updateRolePermissions with only p3 replaces the whole
     * set, so p1 and p2 turn false.
     */
    @Test
    void rolePermissions() throws Exception {
        String token = registerAndLogin("rp" + RUN);
        int department = department(0, "角色权限部", 0);
        int role = role(department, "角色", token);
        int p1 = permission("角色权限1", "/manage/r1/*");
        int p2 = permission("角色权限2", "/manage/r2/*");
        int p3 = permission("角色权限3", "/manage/r3/*");
        call(post("/manage/authority/departments/addPermissions"), token, "departmentId", department, "permissionIds", p1, "permissionIds", p2, "permissionIds", p3);

        sendPost("/manage/authority/role/addRolePermission", "roleId", role, "permissionId", p1);
        sendPost("/manage/authority/role/addRolePermissions", "roleId", role, "permissionIds", p2);
        assertThat(hasPermission(department, role)).containsExactlyInAnyOrder(p1 + "=true", p2 + "=true", p3 + "=false");
        sendPost("/manage/authority/role/updateRolePermissions", "roleId", role, "permissionIds", p3);
        assertThat(hasPermission(department, role)).containsExactlyInAnyOrder(p1 + "=false", p2 + "=false", p3 + "=true");
    }

    /**
     * Turns each entry into id=flag, for example 42=true, so that one order-free assertion checks
     * ids and flags together.
     */
    private List<String> hasPermission(int department, int role) throws Exception {
        List<String> flags = new ArrayList<>();
        sendGet("/manage/authority/role/getRoleAllPermissions", "departmentId", department, "roleId", role)
                .forEach(node -> flags.add(node.get("id").asText() + "=" + node.get("hasPermission").asText()));
        return flags;
    }

    /**
     * group has type 1. user, added to that department, gets groupRole without any addUserRole
     * call, and it is listed before the directly added ownRole, with type 1 against 0. registered
     * comes from plain registration, so it belongs to no department.
     */
    @Test
    void userRoles() throws Exception {
        int registered = sendPost("/manage/authority/user/register", "userName", "ur" + RUN, "password", "pw").get("id").asInt();
        String token = login("ur" + RUN, "pw");
        int group = department(0, "小组", 1);
        int other = department(0, "其他部", 0);
        int groupRole = role(group, "组角色", token);
        int ownRole = role(other, "个人角色", token);
        int user = departmentUser(group, "ur-user", false);
        sendPost("/manage/authority/user/addUserRole", "userId", user, "roleId", ownRole);

        JsonNode roles = sendGet("/manage/authority/user/getUserRoles", "userId", user);
        assertThat(values(roles, "id")).containsExactly("" + groupRole, "" + ownRole);
        assertThat(values(roles, "type")).containsExactly("1", "0");
        sendPost("/manage/authority/user/deleteUserRole", "userId", user, "roleId", ownRole);
        assertThat(values(sendGet("/manage/authority/user/getUserRoles", "userId", user), "id")).containsExactly("" + groupRole);

        // 没有部门的用户只有自己的角色
        sendPost("/manage/authority/user/addUserRole", "userId", registered, "roleId", ownRole);
        roles = sendGet("/manage/authority/user/getUserRoles", "userId", registered);
        assertThat(values(roles, "id")).containsExactly("" + ownRole);
        assertThat(values(roles, "type")).containsExactly("0");
    }

    /**
     * 部门拥有 user/* 和 role/** 两个权限，普通用户通过角色只拥有 role/**
     */
    private int[] userWithRolePermission(String prefix) throws Exception {
        // The registering account only supplies the token that role() needs. The department user
        // created below is the one whose permissions are checked, and the method returns
        // department, user and role ids in that order.
        String token = registerAndLogin(prefix + RUN);
        int department = department(0, prefix, 0);
        int userPermission = permission(prefix + "用户", "/manage/authority/user/*");
        int rolePermission = permission(prefix + "角色", "/manage/authority/role/**");
        call(post("/manage/authority/departments/addPermissions"), token, "departmentId", department, "permissionIds", userPermission, "permissionIds", rolePermission);
        int role = role(department, prefix, token);
        sendPost("/manage/authority/role/addRolePermission", "roleId", role, "permissionId", rolePermission);
        int user = departmentUser(department, prefix + "-user", false);
        sendPost("/manage/authority/user/addUserRole", "userId", user, "roleId", role);
        return new int[]{department, user, role};
    }

    /**
     * The manager gets every permission of the department without holding any role, while the
     * normal user gets only the path its role grants.
     */
    @Test
    void userPermissions() throws Exception {
        int[] departmentAndUser = userWithRolePermission("up");
        int manager = departmentUser(departmentAndUser[0], "up-manager", true);

        assertThat(values(sendGet("/manage/authority/user/getUserPermissions", "userId", manager), "path"))
                .containsExactlyInAnyOrder("/manage/authority/user/*", "/manage/authority/role/**");
        assertThat(values(sendGet("/manage/authority/user/getUserPermissions", "userId", departmentAndUser[1]), "path"))
                .containsExactly("/manage/authority/role/**");
        // The normal user holds a single path, so each level of its tree has exactly one child and
        // index 0 is fixed despite the HashSet: manage, then authority, then role, then **.
        JsonNode node = sendGet("/manage/authority/user/getUserPermissionNode", "userId", departmentAndUser[1]);
        assertThat(node.at("/name").asText()).isEqualTo("manage");
        assertThat(node.at("/permissionSet/0/permissionSet/0/permissionSet/0/name").asText()).isEqualTo("**");
    }

    @Test
    void pathCheck() throws Exception {
        int[] departmentUserRole = userWithRolePermission("pc");
        String token = login("pc-user" + RUN, "pw");
        assertThat(sendGet("/manage/authority/user/auth", "token", token, "path", "/manage/authority/role/a/b").asBoolean()).isTrue();
        // 首段不是 manage 的路径、权限路径的上级路径都不通过
        assertThat(sendGet("/manage/authority/user/auth", "token", token, "path", "/other/authority/role/a").asBoolean()).isFalse();
        assertThat(sendGet("/manage/authority/user/auth", "token", token, "path", "/manage/authority").asBoolean()).isFalse();
        // 删除角色后，权限树不再使用旧缓存
        sendPost("/manage/authority/user/deleteUserRole", "userId", departmentUserRole[1], "roleId", departmentUserRole[2]);
        assertThat(sendGet("/manage/authority/user/auth", "token", token, "path", "/manage/authority/role/a/b").asBoolean()).isFalse();
        assertThat(sendGet("/manage/authority/user/auth", "token", token, "path", "/manage/authority/user/get").asBoolean()).isFalse();
        assertThat(sendGet("/manage/authority/user/auth", "token", adminToken(), "path", "/manage/any/where").asBoolean()).isTrue();
        assertThat(code(sendGet("/manage/authority/user/auth", "token", "unknown", "path", "/manage/a"))).isEqualTo("3005");
    }

    @Test
    void changePasswordByMailedCode() throws Exception {
        departmentUser(department(0, "邮件部", 0), "mail", false);
        String token = login("mail" + RUN, "pw");
        call(post("/manage/authority/user/sendModifyPasswordEmail"), token);

        // Waits at most 5000 ms for the one message sent by sendModifyPasswordEmail.
        assertThat(MAIL.waitForIncomingEmail(5000, 1)).isTrue();
        MimeMessage mail = MAIL.getReceivedMessagesForDomain("mail@example.com")[0];
        // Takes the first run of four digits in the body as the code.
        Matcher matcher = Pattern.compile("(\\d{4})").matcher(mail.getContent().toString());
        assertThat(matcher.find()).isTrue();
        // Picks a code that surely differs from the real one: 1001 when the real code is 1000,
        // otherwise 1000. It must be refused with 3003.
        String wrongCode = matcher.group(1).equals("1000") ? "1001" : "1000";
        assertThat(code(call(post("/manage/authority/user/changePassword"), token, "code", wrongCode, "password", "new"))).isEqualTo("3003");

        // With the right code the new password logs in, and the old one gives 3004.
        call(post("/manage/authority/user/changePassword"), token, "code", matcher.group(1), "password", "new");
        assertThat(login("mail" + RUN, "new")).isNotEmpty();
        assertThat(code(sendPost("/authority/free/login", "userName", "mail" + RUN, "password", "pw"))).isEqualTo("3004");
    }

    @Test
    void adminSetsPassword() throws Exception {
        String userToken = registerAndLogin("sp" + RUN);
        int user = sendGet("/manage/authority/user/getLoginUser", "token", userToken).get("id").asInt();
        call(post("/manage/authority/user/setUserPassword"), adminToken(), "userId", user, "password", "set");
        assertThat(login("sp" + RUN, "set")).isNotEmpty();
        // The same request made with the user's own fresh token is refused with 4003.
        assertThat(code(call(post("/manage/authority/user/setUserPassword"), login("sp" + RUN, "set"), "userId", user, "password", "x")))
                .isEqualTo("4003");
    }

    /**
     * The returned url is opened over a real connection and must give back exactly the uploaded
     * bytes, and avatarVersion rises from 0 to 1. No token is sent; userId selects the user. A
     * multipart request without a file part gives 3006.
     */
    @Test
    void uploadAvatar() throws Exception {
        int user = sendPost("/manage/authority/user/register", "userName", "pic" + RUN, "password", "pw").get("id").asInt();
        byte[] image = ("avatar-" + RUN).getBytes(StandardCharsets.UTF_8);
        String url = call(multipart("/manage/authority/user/uploadUserAvatar").file(new MockMultipartFile("file", "a.png", "image/png", image)),
                null, "userId", user).get("url").asText();
        try (InputStream in = new URL(url).openStream()) {
            assertThat(StreamUtils.copyToByteArray(in)).isEqualTo(image);
        }
        assertThat(sendGet("/manage/authority/user/get", "userId", user).get("avatarVersion").asInt()).isEqualTo(1);
        assertThat(code(call(multipart("/manage/authority/user/uploadUserAvatar"), null, "userId", user))).isEqualTo("3006");
    }

    /**
     * The first entry of /manage/permission points at /v2/api-docs. The document must list the
     * user and department controller tags, and the UI page must render.
     */
    @Test
    void apiDescription() throws Exception {
        assertThat(sendGet("/manage/permission").get(0).get("url").asText()).isEqualTo("/v2/api-docs");
        assertThat(values(sendGet("/v2/api-docs").get("tags"), "name")).contains("user-controller", "department-controller");
        assertThat(perform(get("/swagger-ui.html"), null).getResponse().getContentAsString()).contains("Swagger UI");
    }

    /**
     * PermissionUtil.main prints a demo tree to System.out, so the output is redirected into a
     * buffer. The finally block restores the console even if main throws; otherwise later tests
     * would keep writing into the buffer.
     */
    @Test
    void permissionTreeDemo() {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            PermissionUtil.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertThat(out.toString()).contains("name='manage'", "name='**'", "hasPermission=true");
    }

    /**
     * Logout without any cookie gives 3005. The second login overwrites the per-user entry that
     * getUserDetail compares with the token, so the first token is rejected with 3005 even though
     * it was never logged out.
     */
    @Test
    void loginEndpointsRefuseMissingOrReplacedToken() throws Exception {
        assertThat(code(call(post("/authority/free/logout"), null))).isEqualTo("3005");
        String first = registerAndLogin("again" + RUN);
        login("again" + RUN, "pw");
        assertThat(code(call(post("/authority/free/logout"), first))).isEqualTo("3005");
    }
}
