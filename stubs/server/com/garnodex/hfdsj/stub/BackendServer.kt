/*
 * Stand-in for the app's backend server, which is not served here: a small HTTP server on this
 * machine that answers each ApiConfig endpoint from the request and the data file data.json.
 * Its pay endpoint is the billing stand-in: it records each order and answers unpaid; only a
 * test's own call to markPaid() marks an order paid. Not the real server.
 */
package com.garnodex.hfdsj.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress

class BackendServer {
    /** The data file, as the server holds it now. */
    val data: JsonObject = InputStreamReader(javaClass.getResourceAsStream("/data.json")!!, Charsets.UTF_8)
        .use { JsonParser.parseReader(it).asJsonObject }
    /** "type/name" of each tap posted to statistics. */
    val statistics = ArrayList<String>()
    /** Each order placed, by its number. */
    val orders = LinkedHashMap<String, JsonObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://localhost:${server.address.port}/"

    private val routes: Map<String, (JsonObject) -> JsonObject> = mapOf(
        "api/channel" to { req ->
            val channel = data["channels"].asJsonObject[req.str("code")]?.asJsonObject
            if (channel == null) answer(0, "msg" to "unknown channel")
            else answer(1, "data" to JsonArray().apply { if (channel.has("isAudit")) add(obj("isAudit" to channel["isAudit"])) })
        },
        "api/user/detail" to { req ->
            val user = user(req) ?: return@to answer(0, "msg" to "not signed in")
            answer(1, "data" to obj("avatar" to user["avatar"], "nickname" to user["nickname"]))
        },
        "api/login" to { req ->
            val user = data["users"].asJsonArray.map { it.asJsonObject }
                .firstOrNull { it.str("phone") == req.str("phone") && it.str("password") == req.str("password") }
            if (user == null) answer(0, "msg" to "手机号或密码错误")
            else answer(1, "data" to obj("token" to user["token"], "user" to obj("nickname" to user["nickname"],
                "avatar" to user["avatar"], "phone" to user["phone"], "member" to user["member"])))
        },
        "api/engineer/index" to { req ->
            if (user(req) == null) answer(0, "msg" to "not signed in")
            else answer(1, "data" to obj("switch" to obj("engineer" to data["engineers"])))
        },
        "api/engineer/url" to { req ->
            val page = data["pages"].asJsonObject[req.str("name")]
            if (page == null) answer(0) else answer(1, "data" to page)
        },
        "api/engineer/detail" to { req ->
            val user = user(req)
            val engineer = data["engineers"].asJsonArray.map { it.asJsonObject }
                .firstOrNull { it.str("id") == req.str("engineer_id") }
            if (user == null || engineer == null) obj("status" to "0")
            else {
                val paid = user["paid"].asJsonArray.contains(engineer["level"])
                obj("status" to "1", "data" to obj("status" to (if (paid) 1 else 0),
                    "engineer" to engineer, "level" to engineer["level"], "money" to engineer["money"]))
            }
        },
        "api/browse" to { req ->
            val page = data["pages"].asJsonObject[req.str("type")]
            if (page == null) answer(0) else answer(1, "data" to obj("url" to page))
        },
        "api/recoverurl" to { req ->
            val member = user(req)?.get("member")?.asInt == 1
            answer(1, "url" to data["pages"].asJsonObject["recover"], "pay_status" to (if (member) 1 else 2))
        },
        "api/statistics" to { req ->
            statistics.add(req.str("type") + "/" + req.str("name"))
            answer(1)
        },
        "api/pay/version" to { req ->
            val channel = data["channels"].asJsonObject[req.str("code")]?.asJsonObject
            if (channel == null) answer(0) else answer(1, "data" to obj("pay_version" to channel["pay_version"]))
        },
        "api/vip/list" to { answer(1, "data" to data["plans"]) },
        "api/pay/config" to { req ->
            val merchant = data["pay_types"].asJsonObject[req.str("pay_type")]
            if (merchant == null) answer(0, "msg" to "不支持的支付方式")
            else answer(1, "data" to obj("pay_type" to req["pay_type"], "merchant" to merchant))
        },
        "api/pay/order" to { req ->
            if (user(req) == null) answer(0, "msg" to "请先登录")
            else {
                val number = "order-${orders.size + 1}"
                orders[number] = req.deepCopy().apply { addProperty("paid", false) }
                answer(1, "data" to obj("order_no" to number, "pay_status" to 0))
            }
        }
    )

    fun start() = apply {
        server.createContext("/") { exchange ->
            val route = routes[exchange.requestURI.path.removePrefix("/")]
            val body = exchange.requestBody.reader(Charsets.UTF_8).readText()
            val reply = route?.let { synchronized(this) { it(JsonParser.parseString(body).asJsonObject) } }
            val bytes = (reply?.toString() ?: "not found").toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** What a paid order does: the user holds its level, and a membership plan makes a member. */
    @Synchronized
    fun markPaid(orderNumber: String) {
        val order = orders.getValue(orderNumber)
        order.addProperty("paid", true)
        val user = user(order)!!
        user["paid"].asJsonArray.add(order["level"])
        if (data["plans"].asJsonArray.any { it.asJsonObject["id"] == order["level"] }) user.addProperty("member", 1)
    }

    private fun user(req: JsonObject) =
        data["users"].asJsonArray.map { it.asJsonObject }.firstOrNull { req.str("token") != "" && it.str("token") == req.str("token") }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun obj(vararg fields: Pair<String, Any?>) = JsonObject().apply {
        for ((key, value) in fields) add(key, when (value) {
            is JsonElement, null -> value as JsonElement?
            is Number -> JsonPrimitive(value)
            else -> JsonPrimitive(value.toString())
        })
    }

    private fun answer(status: Int, vararg fields: Pair<String, Any?>) = obj("status" to status, *fields)
}
