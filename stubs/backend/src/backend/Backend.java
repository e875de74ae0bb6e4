// Stands in for the app's server (/fake/app.do, /site/home.jsp, pages, pictures), the violation service (v.juhe.cn) and the geocoder (api.map.baidu.com).
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;

public class Backend implements HttpHandler {
	static final String FLAGS = "iskhs isyz iszh isphone ismail isliuyan isnight ishuibo iskhshb iskhsjb";
	static final Map<String, String> FLAG_CMDS = Map.of("editPI2", "isyz iskhs", "editPI3", "iszh",
			"editPI7", "isphone ismail isliuyan ishuibo iskhshb", "editPI8", "iskhsjb", "editPI9", "isnight");
	static final Set<String> SIGNED = Set.of("getRandomQuesList", "getToptenAndUserjf", "plusUserjf");
	static final int WZ_PER_DAY = 3;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static boolean started;

	final List<Map<String, String>> users = table("users"), requests = table("requests"), accounts = table("accounts"),
			zblx = table("zblx"), tags = table("tags"), cities = table("cities"), limits = table("limits"),
			modules = table("modules"), violations = table("violations"), shops = table("shops"),
			questions = table("questions");
	final Set<String> stickers = new HashSet<>();
	final Map<String, String> codes = new HashMap<>(), aliases = new HashMap<>();
	final Map<String, Integer> wzUsed = new HashMap<>();
	final List<Map<String, Object>> feedbacks = new ArrayList<>();
	final Random random = new Random();
	int seq = 2000;

	Backend() {
		table("stickers").forEach(s -> stickers.add(s.get("bm")));
		users.forEach(Backend::defaults);
		for (Map<String, String> r : requests) {
			r.put("id", "" + ++seq);
			r.put("ctime", LocalDateTime.now().minusMinutes(Long.parseLong(r.remove("ago"))).format(TIME));
			r.put("title", "移车通知");
		}
		for (Map<String, String> e : accounts) {
			e.put("id", "" + ++seq);
			e.put("creattime", LocalDate.now().minusDays(Long.parseLong(e.remove("ago"))).toString());
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		server(port).start();
		System.out.println("backend listening on http://127.0.0.1:" + port + "/, SMS outbox " + outbox().toAbsolutePath());
	}

	/** Starts it on port 80 on daemon threads, unless the port is taken (then one is running). */
	public static synchronized void ensureStarted() {
		if (started) {
			return;
		}
		try {
			HttpServer s = server(80);
			Thread t = new Thread(s::start); // the server's dispatcher thread inherits daemon from it
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (BindException e) {
			// taken: a backend is already listening
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		started = true;
	}

	static HttpServer server(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", new Backend());
		return s;
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "text/html;charset=UTF-8";
		String form = new String(x.getRequestBody().readAllBytes(), UTF_8);
		Object out;
		try {
			Map<String, String> p = params(x.getRequestURI().getRawQuery());
			p.putAll(params(form)); // pages may POST form params
			out = switch (path) {
			case "/fake/app.do" -> api(p);
			case "/site/home.jsp" -> moveCar(p);
			case "/wz/citys" -> citys();
			case "/wz/query" -> query(p);
			case "/geocoder" -> geocoder(q(p, "location"));
			default -> file(path);
			};
		} catch (Fail f) {
			out = m("rtn", 1, "msg", f.getMessage());
		} catch (RuntimeException e) {
			out = m("rtn", 1, "msg", "参数错误");
		}
		byte[] body;
		if (out == null) {
			body = "404".getBytes(UTF_8);
		} else if (out instanceof byte[] b) {
			body = b;
			type = path.endsWith(".png") ? "image/png" : type;
		} else if (out instanceof String s) {
			body = s.getBytes(UTF_8);
		} else {
			body = json(out).getBytes(UTF_8);
			type = "application/json;charset=UTF-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(out == null ? 404 : 200, body.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(body);
		}
	}

	Object api(Map<String, String> p) {
		String cmd = q(p, "cmd");
		if (p.containsKey("sign") || SIGNED.contains(cmd)) {
			TreeMap<String, String> t = new TreeMap<>(p);
			t.remove("cmd");
			String sign = t.remove("sign");
			StringJoiner j = new StringJoiner("&");
			t.forEach((k, v) -> j.add(k + "=" + v));
			need(md5(j.toString()).equals(sign), "签名错误");
		}
		String pno = q(p, "pno"), bm = q(p, "bm"), ppwd = q(p, "ppwd");
		Map<String, String> u;
		switch (cmd) {
		case "phonecheck":
			canActivate(pno, bm);
			return sendCode(pno + "/" + bm, pno, "您的激活验证码是");
		case "signup":
			canActivate(pno, bm);
			checkCode(pno + "/" + bm, p, ppwd);
			u = new HashMap<>(Map.of("bm", "U" + ++seq, "mc", pno, "pwd", ppwd, "nc", "车主" + pno.substring(7), "dzyx", "",
					"xb", "", "carid", bm, "isvip", "N", "isjianban", "N", "jf", "0"));
			users.add(defaults(u));
			return m("rtn", 0, "msg", "激活成功", "user", List.of(m("bm", u.get("bm"))));
		case "issign":
			need(stickers.contains(bm), "无效的挪车贴");
			boolean signed = find(users, "carid", bm) != null;
			return m("rtn", 0, "msg", signed ? "该挪车贴已激活" : "该挪车贴尚未激活", "issign", signed ? "Y" : "N");
		case "login2":
			u = find(users, "mc", q(p, "uno"));
			need(u != null && u.get("pwd").equals(q(p, "pwd")), "手机号或密码错误");
			return m("rtn", 0, "msg", "登录成功", "carid", u.get("carid"), "isvip", u.get("isvip"), "user",
					List.of(pick(u, "nc mc bm isjianban " + FLAGS)));
		case "phonecheckRP":
			need(find(users, "mc", pno) != null, "该手机号未注册");
			return sendCode(pno + "/", pno, "您正在重置密码，验证码是");
		case "RePwd":
			u = find(users, "mc", pno);
			need(u != null, "该手机号未注册");
			checkCode(pno + "/", p, ppwd);
			u.put("pwd", ppwd);
			return ok("密码已重置，请重新登录");
		case "newAlias":
			String car = q(p, "carno");
			need(find(users, "carid", car) != null, "该车辆尚未激活");
			String alias = car + "_" + ++seq;
			aliases.put(alias, "Y");
			return m("rtn", 0, "msg", "别名已生成", "alias", alias);
		case "aliasZtChange":
			need(aliases.containsKey(q(p, "alias")), "别名不存在");
			aliases.put(q(p, "alias"), yn(p, "zt"));
			return ok("修改完成");
		case "getUser":
			u = user(p, "mc");
			return m("rtn", 0, "msg", "获取成功", "user", List.of(m("nc", u.get("nc"), "dzyx", u.get("dzyx"), "xb", u.get("xb"), "sj", u.get("mc"))));
		case "editPI":
			u = user(p, "mc");
			String[] from = {"uname", "uemail", "upassword", "usex"}, to = {"nc", "dzyx", "pwd", "xb"};
			need(String.join("", q(p, "uname"), q(p, "uemail"), q(p, "upassword"), q(p, "usex")).length() > 0, "没有要修改的内容");
			need(q(p, "upassword").isEmpty() || q(p, "upassword").length() >= 6, "密码需大于6位");
			for (int i = 0; i < from.length; i++) {
				if (!q(p, from[i]).isEmpty()) {
					u.put(to[i], q(p, from[i]));
				}
			}
			return ok("修改完成");
		case "editPI2", "editPI3", "editPI7", "editPI8", "editPI9":
			u = user(p, "mc");
			int set = 0;
			for (String f : FLAG_CMDS.get(cmd).split(" ")) {
				if (p.containsKey(f)) {
					u.put(f, yn(p, f));
					set++;
				}
			}
			need(set > 0, "参数错误");
			return ok("修改完成");
		case "userCSH": {
			Map<String, String> me = user(p, "bm");
			users.remove(me);
			requests.removeIf(r -> r.get("cardid").equals(me.get("carid")));
			accounts.removeIf(a -> a.get("ubm").equals(me.get("bm")));
			aliases.keySet().removeIf(a -> a.startsWith(me.get("carid") + "_"));
			return ok("账户已初始化");
		}
		case "getNewMsgList", "getHisMsgList": {
			Map<String, String> me = user(p, "mc");
			String since = LocalDateTime.now().minusDays(1).format(TIME); // new: of the last 24 hours
			List<Map<String, Object>> msgs = new ArrayList<>();
			requests.stream().filter(r -> r.get("cardid").equals(me.get("carid")))
					.filter(r -> cmd.equals("getHisMsgList") || r.get("ctime").compareTo(since) >= 0)
					.sorted(newest("ctime")).forEach(r -> {
						Map<String, Object> o = pick(r, "id cardid ctime msg rephone title");
						o.put("id", Integer.parseInt(r.get("id")));
						msgs.add(o);
					});
			int size = q(p, "pageSize").isEmpty() ? msgs.size() : Integer.parseInt(q(p, "pageSize"));
			return m("rtn", 0, "msg", "获取成功", "list", page(msgs, num(q(p, "pageNo"), 0) * size, size));
		}
		case "mailReply":
			need(requests.stream().anyMatch(r -> r.get("rephone").equals(pno)), "该号码没有发过移车请求");
			sms(pno, "【智能移车】车主已收到您的移车请求，正在赶来，请稍候。");
			return ok("已发送");
		case "feedback":
			u = user(p, "mc");
			need(!q(p, "feedback_nr").isEmpty(), "反馈内容不能为空");
			feedbacks.add(m("uno", u.get("mc"), "lxfs", q(p, "feedback_lxfs"), "nr", q(p, "feedback_nr"), "ctime", LocalDateTime.now().format(TIME)));
			return ok("感谢您的反馈");
		case "getModuleConfigList":
			return list("list", modules, "bm name memo zt ctime pagecontent");
		case "getXianxingInfo":
			Map<String, String> rule = find(limits, "city", q(p, "city"));
			return m("rtn", 0, "msg", "获取成功", "xxinfo", rule == null ? List.of() : List.of(pick(rule, "city btime etime z1 z2 z3 z4 z5")));
		case "getTagList":
			return list("list", tags, "tagbm tagname ishot px");
		case "getShopInfoListNew":
			return shops(p);
		case "getCurrentVersion":
			return m("version", List.of(m("version", "1.1", "vcontent", "1.违章查询支持更多城市\n2.修复已知问题", "vsize", "6.8M",
					"vtime", "2024-06-01", "vurl", "http://www.homepage.example/")));
		case "getzblxlist":
			return list("zblxlist", zblx, "id lx_name px");
		case "creatZb":
			u = user(p, "bm");
			need(find(zblx, "id", q(p, "lx")) != null, "账本类型不存在");
			Map<String, String> e = new HashMap<>(Map.of("id", "" + ++seq, "ubm", u.get("bm"), "lx", q(p, "lx")));
			accounts.add(entry(e, p));
			return ok("添加成功");
		case "updateZb":
			e = find(accounts, "id", q(p, "zbid"));
			need(e != null, "账目不存在");
			entry(e, p);
			return ok("修改完成");
		case "getzbindex":
			return zbindex(user(p, "bm"));
		case "getzblist": {
			String ubm = user(p, "bm").get("bm"), lx = q(p, "lx"), zs = q(p, "zstime"), ze = q(p, "zetime");
			Map<String, String> t = find(zblx, "id", lx) != null ? find(zblx, "id", lx) : find(zblx, "lx_name", lx);
			need(lx.isEmpty() || t != null, "账本类型不存在");
			return list("zblist", accounts.stream().filter(a -> a.get("ubm").equals(ubm))
					.filter(a -> t == null || a.get("lx").equals(t.get("id")))
					.filter(a -> a.get("creattime").compareTo(zs) >= 0 && (ze.isEmpty() || a.get("creattime").compareTo(ze) <= 0))
					.sorted(newest("creattime")).toList(), "id ubm lx dj fy jyl gls creattime wz nextgls");
		}
		case "getlastbyinfo": {
			String ubm = user(p, "bm").get("bm"), by = find(zblx, "lx_name", "维修保养").get("id");
			return list("lastbylist", accounts.stream().filter(a -> a.get("ubm").equals(ubm) && a.get("lx").equals(by))
					.sorted(newest("creattime")).limit(1).toList(), "id ubm lx dj fy jyl gls creattime wz nextgls");
		}
		case "userWzMinus":
			String key = user(p, "bm").get("bm") + "/" + LocalDate.now();
			int used = wzUsed.getOrDefault(key, 0);
			need(used < WZ_PER_DAY, "今日违章查询次数已用完，请明天再来");
			wzUsed.put(key, used + 1);
			return ok("今日还可查询" + (WZ_PER_DAY - used - 1) + "次");
		case "getRandomQuesList":
			user(p, "bm");
			List<Map<String, String>> qs = new ArrayList<>(questions.stream().filter(x -> x.get("glevel").equals(q(p, "glevel"))).toList());
			need(!qs.isEmpty(), "该关卡暂无题目");
			Collections.shuffle(qs, random);
			List<Map<String, Object>> game = new ArrayList<>();
			for (Map<String, String> x : page(qs, 0, Integer.parseInt(q(p, "psize")))) {
				Map<String, Object> o = pick(x, "id cate lx gtitle gtitleImg option1 option2 option3 option4 answer");
				o.put("glevel", Integer.parseInt(x.get("glevel")));
				o.put("jf", Integer.parseInt(x.get("jf")));
				game.add(o);
			}
			return m("rtn", 0, "msg", "获取成功", "ptotal", game.size(), "list", game);
		case "getToptenAndUserjf":
			u = user(p, "bm");
			List<Map<String, String>> rank = new ArrayList<>(users);
			rank.sort(Comparator.comparing((Map<String, String> r) -> -Integer.parseInt(r.get("jf"))).thenComparing(r -> r.get("bm")));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, String> r : rank) {
				rows.add(m("jf", r.get("jf"), "pm", "" + (rows.size() + 1), "ubm", r.get("bm"), "unc", r.get("nc"), "utx0", ""));
			}
			return m("rtn", 0, "msg", "获取成功", "toptenlist", page(rows, 0, 10), "userlist", List.of(rows.get(rank.indexOf(u))));
		case "plusUserjf":
			u = user(p, "bm");
			int jf = Integer.parseInt(q(p, "jf"));
			need(jf > 0, "积分须大于0");
			u.put("jf", "" + (Integer.parseInt(u.get("jf")) + jf));
			return ok("积分已增加");
		default:
			throw new Fail("未知命令");
		}
	}

	void canActivate(String pno, String bm) {
		need(pno.matches("1\\d{10}"), "手机号码格式不正确");
		need(stickers.contains(bm), "无效的挪车贴");
		need(find(users, "carid", bm) == null, "该挪车贴已激活");
		need(find(users, "mc", pno) == null, "该手机号已注册");
	}

	Object sendCode(String key, String pno, String text) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(key, code);
		sms(pno, "【智能移车】" + text + code + "，请勿告诉他人。");
		return ok("验证码已发送");
	}

	void checkCode(String key, Map<String, String> p, String pwd) {
		need(pwd.length() >= 6, "密码需大于6位");
		need(q(p, "pcode").equals(codes.get(key)), "验证码错误");
		codes.remove(key);
	}

	Map<String, String> user(Map<String, String> p, String by) {
		Map<String, String> u = find(users, by, q(p, "uno"));
		need(u != null, "用户不存在");
		return u;
	}

	Map<String, String> entry(Map<String, String> e, Map<String, String> p) {
		need(q(p, "zbctime").matches("\\d{4}-\\d{2}-\\d{2}"), "日期格式不正确");
		need(!q(p, "fy").isEmpty(), "费用不能为空");
		for (String k : "dj fy jyl gls nextgls".split(" ")) {
			need(q(p, k).matches("(\\d+(\\.\\d+)?)?"), "请输入正确的数字");
			e.put(k, q(p, k));
		}
		e.put("wz", q(p, "wz"));
		e.put("creattime", q(p, "zbctime"));
		return e;
	}

	Object zbindex(Map<String, String> u) {
		String month = LocalDate.now().toString().substring(0, 7);
		BigDecimal all = BigDecimal.ZERO, by = BigDecimal.ZERO;
		List<Object> sums = new ArrayList<>();
		for (Map<String, String> t : zblx) {
			BigDecimal a = BigDecimal.ZERO, b = BigDecimal.ZERO;
			for (Map<String, String> e : accounts) {
				if (e.get("ubm").equals(u.get("bm")) && e.get("lx").equals(t.get("id"))) {
					a = a.add(new BigDecimal(e.get("fy")));
					b = e.get("creattime").startsWith(month) ? b.add(new BigDecimal(e.get("fy"))) : b;
				}
			}
			all = all.add(a);
			by = by.add(b);
			sums.add(m("lxname", t.get("lx_name"), "allsum", plain(a), "bysum", plain(b)));
		}
		return m("rtn", 0, "msg", "获取成功", "allfy", plain(all), "byfy", plain(by), "sumlist", sums);
	}

	Object shops(Map<String, String> p) {
		String city = q(p, "city"), tag = q(p, "tag"), jlmin = q(p, "jlmin");
		Map<String, String> c = find(cities, "city_name", city);
		double lat = c == null ? 0 : dbl(c.get("lat")), lon = c == null ? 0 : dbl(c.get("lon"));
		if (!q(p, "jd").isEmpty() && !q(p, "wd").isEmpty()) { // jd is the longitude, wd the latitude
			lat = dbl(q(p, "wd"));
			lon = dbl(q(p, "jd"));
		}
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, String> s : shops) {
			List<String> bms = List.of(s.get("businesstags").split(","));
			double jl = km(lat, lon, dbl(s.get("wd")), dbl(s.get("jd")));
			if (s.get("city").equals(city) && (tag.isEmpty() || bms.contains(tag)) && (jlmin.isEmpty() || jl <= dbl(jlmin))) {
				Map<String, Object> o = pick(s, "shopid shopname address phone pic shopmemo shopcontent jd wd shopimg1 shopimg2 shopimg3 shopimg4 businesstags xingji isCommand ctime");
				StringJoiner names = new StringJoiner(" ");
				bms.forEach(b -> names.add(find(tags, "tagbm", b).get("tagname")));
				o.put("tagnamelist", names.toString());
				o.put("jl", jl);
				hits.add(o);
			}
		}
		hits.sort(Comparator.comparing(o -> (Double) o.get("jl")));
		for (Map<String, Object> o : hits) {
			o.put("jl", String.format(Locale.ROOT, "%.2f", (Double) o.get("jl")));
		}
		int size = num(q(p, "psize"), 10);
		return m("rtn", 0, "msg", "获取成功", "ptotal", hits.size(), "list", page(hits, (num(q(p, "pstart"), 1) - 1) * size, size));
	}

	String moveCar(Map<String, String> p) {
		String bm = q(p, "bm"), pno = q(p, "pno"), msg = q(p, "msg"), text;
		String form = "<form action=\"/site/home.jsp\"><input type=\"hidden\" name=\"bm\" value=\"" + bm
				+ "\"><p>您的手机号<br><input name=\"pno\" type=\"tel\"></p><p>留言<br><input name=\"msg\" value=\"您好，您的车挡住了我的车，请尽快挪车，谢谢！\"></p><button>通知车主</button></form>";
		if (!stickers.contains(bm)) {
			text = "<p>无效的挪车码</p>";
		} else if (find(users, "carid", bm) == null) {
			text = "<p>该挪车贴尚未激活</p>";
		} else if (pno.isEmpty() && msg.isEmpty()) {
			text = form;
		} else if (!pno.matches("1\\d{10}") || msg.isEmpty()) {
			text = "<p>请填写正确的手机号和留言</p>" + form;
		} else {
			requests.add(new HashMap<>(Map.of("id", "" + ++seq, "cardid", bm, "ctime", LocalDateTime.now().format(TIME),
					"msg", msg, "rephone", pno, "title", "移车通知")));
			text = "<p>已通知车主，请稍候</p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>智能移车</title></head><body><h3>通知车主挪车</h3>"
				+ text + "</body></html>";
	}

	Object citys() {
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		for (Map<String, String> c : cities) {
			groups.computeIfAbsent(c.get("sheng"), k -> new ArrayList<>()).add(pick(c, "city_name city_code abbr engine engineno classa classno"));
		}
		Map<String, Object> result = new LinkedHashMap<>();
		groups.forEach((k, v) -> result.put(k, m("province", k, "citys", v)));
		return m("error_code", 0, "reason", "查询成功", "result", result);
	}

	/**
	 * The juhe service looks up real records. This stub only checks the seeded city rules and
	 * returns seeded rows whose plate matches after upper-casing, so any other plate gets an empty
	 * list with resultcode 200.
	 */
	Object query(Map<String, String> p) {
		Map<String, String> c = find(cities, "city_code", q(p, "city"));
		String hphm = q(p, "hphm").toUpperCase(Locale.ROOT);
		String why = c == null ? "暂不支持该城市"
				: hphm.length() < 7 ? "车牌号码不正确"
				: missing(q(p, "engineno"), c.get("engine"), c.get("engineno")) ? "发动机号不完整"
				: missing(q(p, "classno"), c.get("classa"), c.get("classno")) ? "车架号不完整" : null;
		if (why != null) {
			return m("resultcode", "201", "reason", why, "error_code", 203000);
		}
		return m("resultcode", "200", "reason", "查询成功", "result", m("city", q(p, "city"), "hphm", hphm, "lists",
				violations.stream().filter(v -> v.get("hphm").equals(hphm)).map(v -> pick(v, "date area act money fen handled")).toList()));
	}

	static boolean missing(String value, String needed, String digits) {
		return needed.equals("1") && value.length() < Math.max(1, Integer.parseInt(digits));
	}

	/**
	 * Baidu's reverse geocoder resolves the address at the given coordinates. This stub instead
	 * answers with the nearest seeded city plus 市 and echoes the coordinates, so a point far from
	 * every seeded city still gets one.
	 */
	Object geocoder(String location) {
		double lat = dbl(location.split(",")[0]), lon = dbl(location.split(",")[1]);
		Map<String, String> c = Collections.min(cities, Comparator.comparing(x -> km(lat, lon, dbl(x.get("lat")), dbl(x.get("lon")))));
		return m("status", "OK", "result", m("location", m("lng", lon, "lat", lat), "addressComponent", m("city", c.get("city_name") + "市")));
	}

	static byte[] file(String path) {
		if (path.contains("..")) {
			return null;
		}
		try (InputStream in = Backend.class.getResourceAsStream("/backend/seed/www" + (path.endsWith("/") ? path + "index.html" : path))) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Path outbox() {
		return Path.of(System.getProperty("backend.outbox", "target/sms-outbox.txt"));
	}

	static synchronized void sms(String phone, String text) {
		Path f = outbox().toAbsolutePath();
		try {
			Files.createDirectories(f.getParent());
			Files.writeString(f, phone + "\t" + text + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static List<Map<String, String>> table(String name) {
		try (InputStream in = Backend.class.getResourceAsStream("/backend/seed/" + name + ".txt")) {
			List<String> lines = new String(in.readAllBytes(), UTF_8).lines().filter(l -> !l.isBlank()).toList();
			String[] head = lines.get(0).split("\\|");
			List<Map<String, String>> rows = new ArrayList<>();
			for (String l : lines.subList(1, lines.size())) {
				String[] v = l.split("\\|", -1);
				Map<String, String> row = new HashMap<>();
				for (int i = 0; i < head.length; i++) {
					row.put(head[i], i < v.length ? v[i] : "");
				}
				rows.add(row);
			}
			return rows;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Map<String, String> defaults(Map<String, String> u) {
		for (String f : FLAGS.split(" ")) {
			u.putIfAbsent(f, f.equals("isphone") ? "Y" : "N");
		}
		return u;
	}

	static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) {
				p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}
		return p;
	}

	static String q(Map<String, String> p, String k) {
		return p.getOrDefault(k, "").trim();
	}

	static String yn(Map<String, String> p, String k) {
		need(q(p, k).matches("[YN]"), "参数错误");
		return q(p, k);
	}

	static int num(String s, int empty) {
		return s.isEmpty() ? empty : Integer.parseInt(s);
	}

	static double dbl(String s) {
		return Double.parseDouble(s);
	}

	static String plain(BigDecimal b) {
		return b.stripTrailingZeros().toPlainString();
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static Comparator<Map<String, String>> newest(String time) {
		return Comparator.comparing((Map<String, String> r) -> r.get(time)).thenComparing(r -> Integer.parseInt(r.get("id"))).reversed();
	}

	static <T> List<T> page(List<T> l, int from, int size) {
		from = Math.min(Math.max(from, 0), l.size());
		return l.subList(from, from + Math.min(l.size() - from, Math.max(size, 0)));
	}

	static Map<String, String> find(List<Map<String, String>> rows, String k, String v) {
		return rows.stream().filter(r -> v.equals(r.get(k))).findFirst().orElse(null);
	}

	static Map<String, Object> pick(Map<String, String> row, String keys) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (String k : keys.split(" ")) {
			o.put(k, row.get(k));
		}
		return o;
	}

	static Map<String, Object> list(String name, List<Map<String, String>> rows, String keys) {
		return m("rtn", 0, "msg", "获取成功", name, rows.stream().map(r -> pick(r, keys)).toList());
	}

	static Map<String, Object> ok(String msg) {
		return m("rtn", 0, "msg", msg);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static String json(Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			return String.valueOf(o);
		}
		StringJoiner j;
		if (o instanceof Map<?, ?> map) {
			j = new StringJoiner(",", "{", "}");
			map.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			j = new StringJoiner(",", "[", "]");
			c.forEach(v -> j.add(json(v)));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char ch : o.toString().toCharArray()) {
			b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : "" + ch);
		}
		return b.append('"').toString();
	}

	static void need(boolean ok, String msg) {
		if (!ok) {
			throw new Fail(msg);
		}
	}

	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg, null, false, false);
		}
	}
}
