/*
 * Stand-in for the app's carpool backend, used by the tests: a small local HTTP server that keeps
 * the drivers' fixed routes, common addresses and insurance applications in memory and answers the
 * app's POST /<method> calls with JSON; pick-up points and policies come from driver-server.json.
 */
package com.lanrono.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DriverServer {
    private final HttpServer server;
    private final JSONArray points;
    private final Map<Integer, JSONObject> policies = new LinkedHashMap<>();
    /** user id -> DemandType -> {"fixedDemand":{...},"pointList":[...]} */
    private final Map<Integer, TreeMap<Integer, JSONObject>> routes = new HashMap<>();
    /** user id -> Type -> address */
    private final Map<Integer, Map<Integer, JSONObject>> addresses = new HashMap<>();
    private int nextRouteId = 1;

    public DriverServer(int port) throws IOException {
        JSONObject data;
        try (InputStream in = DriverServer.class.getResourceAsStream("/driver-server.json")) {
            if (in == null) throw new IOException("driver-server.json not on the class path");
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        points = data.getJSONArray("points");
        for (Object o : data.getJSONArray("policies")) {
            JSONObject p = (JSONObject) o;
            policies.put(p.getIntValue("OrderID"), p);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply;
        try {
            Object body = JSON.parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            reply = body instanceof JSONObject ? handle(method, (JSONObject) body) : fail("请求体不是JSON对象");
        } catch (RuntimeException e) {
            reply = fail("请求体不是JSON对象");
        }
        byte[] out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public synchronized JSONObject handle(String method, JSONObject req) {
        String[] required;
        switch (method) {
            case "queryfixeddemandlist_v4": required = new String[]{"UserID"}; break;
            case "modifyfixedisguanbi": required = new String[]{"UserID", "DemandType", "IsGuanBi"}; break;
            case "addfixeddemand": required = new String[]{"UserID", "bs", "StartAddress", "EndAddress", "StartTime", "EndTime"}; break;
            case "addcommonaddress": required = new String[]{"UserID", "Type", "Address"}; break;
            case "matchpoint": required = new String[]{"Lng", "Lat"}; break;
            case "getinsurance": case "postinsurance": required = new String[]{"OrderID"}; break;
            default: return fail("未知方法: " + method);
        }
        for (String k : required) {
            if (req.get(k) == null) return fail("缺少参数: " + k);
        }
        try {
            switch (method) {
                case "queryfixeddemandlist_v4": return queryRoutes(req.getIntValue("UserID"));
                case "modifyfixedisguanbi": return modifyIsGuanBi(req);
                case "addfixeddemand": return addRoute(req);
                case "addcommonaddress": return addAddress(req);
                case "matchpoint": return matchPoint(req.getDoubleValue("Lat"), req.getDoubleValue("Lng"));
                case "getinsurance": return getInsurance(req.getIntValue("OrderID"));
                default: return postInsurance(req);
            }
        } catch (RuntimeException e) { // e.g. "abc" where a number belongs
            return fail("参数错误");
        }
    }

    public synchronized List<JSONObject> routes(int userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : userRoutes(userId).values()) list.add(r.getJSONObject("fixedDemand"));
        return list;
    }

    public synchronized JSONObject commonAddress(int userId, int type) {
        Map<Integer, JSONObject> m = addresses.get(userId);
        return m == null ? null : m.get(type);
    }

    public synchronized JSONObject policy(int orderId) {
        return policies.get(orderId);
    }

    private JSONObject queryRoutes(int userId) {
        return ok().fluentPut("Data", new JSONArray(new ArrayList<Object>(userRoutes(userId).values())));
    }

    private JSONObject modifyIsGuanBi(JSONObject req) {
        JSONObject r = userRoutes(req.getIntValue("UserID")).get(req.getIntValue("DemandType"));
        if (r == null) return fail("没有该线路");
        r.getJSONObject("fixedDemand").put("IsGuanBi", req.getIntValue("IsGuanBi"));
        return ok();
    }

    private JSONObject addRoute(JSONObject req) {
        int bs = req.getIntValue("bs");
        if (bs < 0 || bs > 2) return fail("bs参数错误");
        if (bs == 0 && (req.get("XiabanStartTime") == null || req.get("XiabanEndTime") == null)) {
            return fail("缺少参数: XiabanStartTime/XiabanEndTime");
        }
        int userId = req.getIntValue("UserID");
        String start = req.getString("StartAddress"), end = req.getString("EndAddress");
        double sLat = req.getDoubleValue("StartLat"), sLng = req.getDoubleValue("StartLng");
        double eLat = req.getDoubleValue("EndLat"), eLng = req.getDoubleValue("EndLng");
        int sOwner = req.getIntValue("StartOwnerID"), eOwner = req.getIntValue("EndOwnerID");
        String people = req.getString("PeopleCount") == null ? "1" : req.getString("PeopleCount");
        JSONArray pts = new JSONArray();
        if (req.getJSONArray("pointList") != null) {
            for (Object o : req.getJSONArray("pointList")) {
                JSONObject p = (JSONObject) o;
                pts.add(new JSONObject(true).fluentPut("PointName", p.getString("PointName"))
                        .fluentPut("Lat", p.getDoubleValue("Lat")).fluentPut("Lng", p.getDoubleValue("Lng")));
            }
        }
        if (bs == 0 || bs == 1) {
            saveRoute(userId, 1, start, end, sLat, sLng, eLat, eLng, sOwner, eOwner,
                    req.getString("StartTime"), req.getString("EndTime"), people, pts);
        }
        if (bs == 2) {
            saveRoute(userId, 2, start, end, sLat, sLng, eLat, eLng, sOwner, eOwner,
                    req.getString("StartTime"), req.getString("EndTime"), people, pts);
        }
        if (bs == 0) {
            JSONArray rev = new JSONArray(); // fresh copies: shared objects would be written as "$ref"
            for (Object o : pts) rev.add(new JSONObject(new LinkedHashMap<>((JSONObject) o)));
            Collections.reverse(rev);
            saveRoute(userId, 2, end, start, eLat, eLng, sLat, sLng, eOwner, sOwner,
                    req.getString("XiabanStartTime"), req.getString("XiabanEndTime"), people, rev);
        }
        return ok();
    }

    private void saveRoute(int userId, int type, String start, String end, double sLat, double sLng,
                           double eLat, double eLng, int sOwner, int eOwner,
                           String startTime, String endTime, String people, JSONArray pts) {
        TreeMap<Integer, JSONObject> mine = userRoutes(userId);
        JSONObject old = mine.get(type);
        JSONObject oldDemand = old == null ? null : old.getJSONObject("fixedDemand");
        JSONObject d = new JSONObject(true);
        d.put("ID", oldDemand == null ? nextRouteId++ : oldDemand.getIntValue("ID"));
        d.put("UserID", userId);
        d.put("UserType", 1);
        d.put("StartAddress", start);
        d.put("EndAddress", end);
        d.put("StartLng", sLng);
        d.put("StartLat", sLat);
        d.put("EndLng", eLng);
        d.put("EndLat", eLat);
        d.put("StartTime", startTime);
        d.put("EndTime", endTime);
        d.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        d.put("PeopleCount", people);
        d.put("StartOwnerID", sOwner);
        d.put("EndOwnerID", eOwner);
        d.put("Distance", Math.round(km(sLat, sLng, eLat, eLng) * 10) / 10.0);
        d.put("IsGuoQi", 0);
        d.put("PlanNumber", 0);
        d.put("DemandType", type);
        d.put("IsGuanBi", oldDemand == null ? 1 : oldDemand.getIntValue("IsGuanBi"));
        d.put("GuoQiTime", "");
        mine.put(type, new JSONObject(true).fluentPut("fixedDemand", d).fluentPut("pointList", pts));
    }

    private JSONObject addAddress(JSONObject req) {
        int userId = req.getIntValue("UserID"), type = req.getIntValue("Type");
        JSONObject a = new JSONObject(true);
        for (String k : new String[]{"UserID", "City", "Address", "AddressD", "Lng", "Lat", "Type"}) {
            a.put(k, req.get(k));
        }
        Map<Integer, JSONObject> m = addresses.get(userId);
        if (m == null) addresses.put(userId, m = new HashMap<>());
        m.put(type, a);
        return ok();
    }

    private JSONObject matchPoint(double lat, double lng) {
        List<JSONObject> near = new ArrayList<>();
        for (Object o : points) {
            JSONObject p = (JSONObject) o;
            double d = km(lat, lng, p.getDoubleValue("Lat"), p.getDoubleValue("Lng"));
            if (d > 3) continue;
            JSONObject q = new JSONObject(true).fluentPut("ID", p.getIntValue("ID")).fluentPut("Name", p.getString("Name"))
                    .fluentPut("Alias", p.getString("Alias") == null ? "" : p.getString("Alias"))
                    .fluentPut("Lat", p.getDoubleValue("Lat")).fluentPut("Lng", p.getDoubleValue("Lng"));
            near.add(q);
        }
        near.sort(Comparator.comparingDouble(q -> km(lat, lng, q.getDoubleValue("Lat"), q.getDoubleValue("Lng"))));
        JSONObject inner = ok().fluentPut("Data", new JSONArray(new ArrayList<Object>(near)));
        return ok().fluentPut("Data", inner.toJSONString());
    }

    private JSONObject getInsurance(int orderId) {
        JSONObject p = policies.get(orderId);
        if (p == null) return fail("订单不存在");
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"InsuranseKey", "Name", "StartAddress", "InsuranceStartTime", "Email"}) {
            d.put(k, p.getString(k) == null ? "" : p.getString(k));
        }
        return ok().fluentPut("Data", d);
    }

    private JSONObject postInsurance(JSONObject req) {
        JSONObject p = policies.get(req.getIntValue("OrderID"));
        if (p == null) return fail("订单不存在");
        String email = req.getString("Email");
        if (email != null && !email.isEmpty()) p.put("Email", email);
        p.put("Applied", true);
        return ok();
    }

    private TreeMap<Integer, JSONObject> userRoutes(int userId) {
        TreeMap<Integer, JSONObject> m = routes.get(userId);
        if (m == null) routes.put(userId, m = new TreeMap<>());
        return m;
    }

    /** Haversine distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("Success", true);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(true).fluentPut("Success", false).fluentPut("Msg", msg);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
