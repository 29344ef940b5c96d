// Stand-in for the app's API server: accounts, sessions, devices, profiles, plans and payments.
package stubs.api

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant

internal class User(val id: Int, var name: String, var username: String, var email: String, var passwordHash: String) {
    var planType: String? = null
    var planExpiresAt: Instant? = null
    val readNotifications = mutableSetOf<Int>()
}

internal class Device(val id: Int, val userId: Int, val uuid: String, val createdAt: Instant) {
    var name = "Dispositivo"
    var type = "mobile"
    var ip: String? = null
    var lastActive: Instant = createdAt
}

internal class Session(val token: String, val user: User, val device: Device)

internal class Profile(
    val id: Int,
    val userId: Int,
    var name: String,
    var avatar: String?,
    var isKids: Boolean,
    var pin: String?,
    val isMain: Boolean,
)

private class ResetCode(val code: String, val expiresAt: Instant)

private class Coupon(val planType: String, val days: Int, var usesLeft: Int) {
    val redeemedBy = mutableSetOf<Int>()
}

internal class Accounts(private val stub: ApiStub, seed: Obj) {
    private val users = mutableListOf<User>()
    private val devices = mutableListOf<Device>()
    private val tokens = mutableMapOf<String, Pair<Int, Int>>()
    private val profiles = mutableListOf<Profile>()
    private val resetCodes = mutableMapOf<String, ResetCode>()
    private val coupons = mutableMapOf<String, Coupon>()
    val payments = mutableListOf<MutableMap<String, Any?>>()
    private val plans = seed.objs("plans")
    private val freePlan = seed.obj("free_plan")
    private val defaultAvatar = seed.objs("avatar_categories").firstOrNull()?.strings("avatars")?.firstOrNull()
    private val userIds = IdSeq()
    private val deviceIds = IdSeq()
    private val profileIds = IdSeq()
    private val paymentIds = IdSeq()
    private val random = SecureRandom()

    init {
        for (seedUser in seed.objs("users")) {
            val user = createUser(seedUser.str("name")!!, seedUser.str("username")!!, seedUser.str("email")!!, seedUser.str("password")!!)
            user.readNotifications += seedUser.strings("read_notifications").mapNotNull { it.toIntOrNull() }
            seedUser.objs("profiles").forEachIndexed { i, p ->
                if (i == 0) {
                    mainProfile(user).apply { name = p.str("name") ?: name; avatar = p.str("avatar") ?: avatar }
                } else {
                    profiles += Profile(profileIds.next(), user.id, p.str("name")!!, p.str("avatar"), p["is_kids"] == true, p.str("pin"), false)
                }
            }
        }
        stub.route("POST", "auth/register", ::register)
        stub.route("POST", "auth/login", ::login)
        stub.route("POST", "auth/logout") { call ->
            call.requireUser()
            tokens.remove(call.session!!.token)
            mapOf("message" to "Sessão encerrada.")
        }
        stub.route("GET", "auth/me") { call -> me(call.requireUser()) }
        stub.route("POST", "auth/forgot-password", ::forgotPassword)
        stub.route("POST", "auth/verify-code") { call ->
            val (email, code) = call.require("email", "code")
            checkResetCode(email, code)
            mapOf("message" to "Código verificado.")
        }
        stub.route("POST", "auth/reset-password", ::resetPassword)
        stub.route("POST", "account/update", ::updateAccount)
        stub.route("GET", "account/devices", ::listDevices)
        stub.route("DELETE", "account/devices/{id}", ::deleteDevice)
        stub.route("GET", "profiles") { call -> call.requireUser().let { user -> profilesOf(user).map { profileJson(it, user) } } }
        stub.route("POST", "profiles", ::createProfile)
        stub.route("PUT", "profiles/{id}", ::updateProfile)
        stub.route("DELETE", "profiles/{id}", ::deleteProfile)
        stub.route("POST", "profiles/{id}/verify-pin") { call ->
            val profile = ownProfile(call)
            if (profile.pin != null && call.text("pin") != profile.pin) throw ApiError(403, "PIN incorreto.")
            mapOf("message" to "PIN verificado.", "valid" to true)
        }
        stub.route("GET", "plans") { plans.map { it - "max_profiles" - "access" } }
        stub.route("POST", "pix/create", ::createPix)
        stub.route("POST", "subscription/redeem", ::redeem)
    }

    fun session(authorization: String?): Session? {
        val token = authorization?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim() ?: return null
        val (userId, deviceId) = tokens[token] ?: return null
        val device = devices.first { it.id == deviceId }.apply { lastActive = now() }
        return Session(token, users.first { it.id == userId }, device)
    }

    fun activeProfile(user: User, id: Int?): Profile =
        profiles.firstOrNull { it.id == id && it.userId == user.id } ?: mainProfile(user)

    fun profile(id: Int): Profile? = profiles.firstOrNull { it.id == id }

    fun access(user: User): List<String> = activePlanType(user)?.let { planOf(it)?.strings("access") } ?: emptyList()

    fun addCoupon(code: String, planType: String, days: Int, uses: Int) {
        require(planOf(planType) != null) { "unknown plan type $planType" }
        coupons[code.trim().uppercase()] = Coupon(planType, days, uses)
    }

    fun setPlan(email: String, planType: String?, expiresAt: Instant?) {
        val user = requireNotNull(userByEmail(email)) { "no user $email" }
        require(planType == null || planOf(planType) != null) { "unknown plan type $planType" }
        user.planType = planType
        user.planExpiresAt = expiresAt
    }

    fun resetCodeFor(email: String): String? = resetCodes[email.lowercase()]?.takeIf { it.expiresAt.isAfter(Instant.now()) }?.code

    fun checkoutPage(id: Int?): String? {
        val payment = payments.firstOrNull { it["id"] == id } ?: return null
        val plan = plans.first { it.int("id") == payment["plan_id"] }
        val expiresAt = payment["expires_at"] as Instant
        val status = if (expiresAt.isBefore(Instant.now())) "Expirado" else "Aguardando pagamento"
        // The copy-and-paste code on this page is fixed text built only from the payment id, not a
        // PIX payment payload, so a banking app cannot read or pay it.
        return page(
            "Pagamento PIX",
            "<p>Plano: ${plan.str("name")}</p><p>Valor: R$ ${plan.str("price")}</p><p>Status: $status</p>" +
                "<p>Válido até: $expiresAt</p><p>Código PIX copia e cola: <code>STANDIN-PIX-${payment["id"]}</code></p>",
        )
    }

    private fun register(call: Call): Reply {
        val errors = Errors()
        for (field in listOf("name", "username", "email", "password", "password_confirmation")) {
            if (call.text(field) == null) errors.add(field, "O campo $field é obrigatório.")
        }
        checkIdentity(call.text("username"), call.text("email"), null, errors)
        checkPassword(call.text("password"), call.text("password_confirmation"), errors)
        errors.throwIfAny()
        val user = createUser(call.text("name")!!, call.text("username")!!, call.text("email")!!, call.text("password")!!)
        return Reply(201, mapOf("token" to issueToken(user, call)))
    }

    private fun login(call: Call): Any {
        val (login, password) = call.require("login", "password")
        val user = users.firstOrNull { it.email.equals(login, true) || it.username.equals(login, true) }
        if (user == null || user.passwordHash != hash(user, password)) throw ApiError(401, "Credenciais inválidas.")
        return mapOf("token" to issueToken(user, call))
    }

    private fun forgotPassword(call: Call): Any {
        val (email) = call.require("email")
        val user = userByEmail(email) ?: notFound("E-mail não cadastrado.")
        val code = (100000 + random.nextInt(900000)).toString()
        resetCodes[user.email.lowercase()] = ResetCode(code, now().plus(Duration.ofMinutes(15)))
        log("password reset code for ${user.email}: $code (mail is not sent)")
        return mapOf("message" to "Enviamos um código de verificação para o seu e-mail.")
    }

    private fun resetPassword(call: Call): Any {
        val (email, code) = call.require("email", "code")
        checkResetCode(email, code)
        val errors = Errors()
        if (call.text("password") == null) errors.add("password", "O campo password é obrigatório.")
        checkPassword(call.text("password"), call.text("password_confirmation"), errors)
        errors.throwIfAny()
        val user = userByEmail(email)!!
        user.passwordHash = hash(user, call.text("password")!!)
        resetCodes.remove(email.lowercase())
        tokens.values.removeIf { it.first == user.id }
        return mapOf("message" to "Senha redefinida com sucesso.")
    }

    private fun updateAccount(call: Call): Any {
        val user = call.requireUser()
        val errors = Errors()
        val name = call.text("name")
        val username = call.text("username")
        val email = call.text("email")
        val password = call.text("password")
        checkIdentity(username, email, user, errors)
        if (password != null) checkPassword(password, call.text("password_confirmation"), errors)
        errors.throwIfAny()
        name?.let { user.name = it }
        username?.let { user.username = it }
        email?.let { user.email = it }
        if (password != null) {
            user.passwordHash = hash(user, password)
            tokens.entries.removeIf { it.value.first == user.id && it.key != call.session!!.token }
        }
        return mapOf("message" to "Conta atualizada.", "user" to me(user))
    }

    private fun listDevices(call: Call): Any {
        val user = call.requireUser()
        val current = call.session!!.device
        val connected = devices.filter { d -> d.userId == user.id && tokens.values.any { it.second == d.id } }
        return mapOf("data" to connected.sortedByDescending { it.lastActive }.map { d ->
            mapOf(
                "id" to d.id, "is_current" to (d.id == current.id), "device_name" to d.name, "device_type" to d.type,
                "location" to "Desconhecida", "ip_address" to d.ip, "last_active" to d.lastActive.toString(),
                "created_at" to d.createdAt.toString(), "device_uuid" to d.uuid,
            )
        })
    }

    private fun deleteDevice(call: Call): Any {
        val user = call.requireUser()
        val device = devices.firstOrNull { it.id == call.path["id"]?.toIntOrNull() && it.userId == user.id }
            ?: notFound("Dispositivo não encontrado.")
        tokens.values.removeIf { it.second == device.id }
        devices.remove(device)
        return mapOf("message" to "Dispositivo desconectado.")
    }

    private fun createProfile(call: Call): Reply {
        val user = call.requireUser()
        val name = call.text("name") ?: invalid("name", "O campo name é obrigatório.")
        checkName(name)
        val pin = call.text("pin")?.also(::checkPin)
        val max = maxProfiles(user)
        if (profilesOf(user).size >= max) throw ApiError(403, "Seu plano permite até $max perfis.")
        val profile = Profile(profileIds.next(), user.id, name, call.text("avatar") ?: defaultAvatar, call.flag("is_kids") ?: false, pin, false)
        profiles += profile
        return Reply(201, profileJson(profile, user))
    }

    private fun updateProfile(call: Call): Any {
        val profile = ownProfile(call)
        if ("name" in call.body) {
            val name = call.text("name") ?: invalid("name", "O nome não pode ficar vazio.")
            checkName(name)
            profile.name = name
        }
        call.text("pin")?.let { checkPin(it); profile.pin = it }
        call.flag("is_kids")?.let { profile.isKids = it }
        call.text("avatar")?.let { profile.avatar = it }
        return profileJson(profile, call.requireUser())
    }

    private fun deleteProfile(call: Call): Any {
        val profile = ownProfile(call)
        if (profile.isMain) throw ApiError(403, "O perfil principal não pode ser excluído.")
        if (profile.pin != null && call.text("pin") != profile.pin) throw ApiError(403, "PIN incorreto.")
        profiles.remove(profile)
        stub.engagement.forgetProfile(profile.id)
        return mapOf("message" to "Perfil excluído.")
    }

    private fun createPix(call: Call): Reply {
        val user = call.requireUser()
        val planId = call.number("plan_id")?.toInt() ?: invalid("plan_id", "O campo plan_id é obrigatório.")
        val plan = plans.firstOrNull { it.int("id") == planId } ?: notFound("Plano não encontrado.")
        val id = paymentIds.next()
        val createdAt = now()
        val expiresAt = createdAt.plus(Duration.ofMinutes(30))
        payments += mutableMapOf(
            "id" to id, "user_id" to user.id, "email" to user.email, "plan_id" to planId, "amount" to plan.str("price"),
            "status" to "pending", "created_at" to createdAt, "expires_at" to expiresAt,
        )
        return Reply(201, mapOf("payment_id" to id, "checkout_url" to "${stub.origin}/pix/checkout/$id", "expires_at" to expiresAt.toString()))
    }

    private fun redeem(call: Call): Any {
        val user = call.requireUser()
        val (code) = call.require("code")
        val coupon = coupons[code.uppercase()] ?: notFound("Cupom inválido ou inexistente.")
        if (user.id in coupon.redeemedBy) throw ApiError(403, "Você já resgatou este cupom.")
        if (coupon.usesLeft <= 0) throw ApiError(403, "Cupom esgotado.")
        coupon.usesLeft--
        coupon.redeemedBy += user.id
        val from = user.planExpiresAt.takeIf { activePlanType(user) == coupon.planType } ?: now()
        user.planType = coupon.planType
        user.planExpiresAt = from.plus(Duration.ofDays(coupon.days.toLong()))
        return mapOf(
            "message" to "Cupom resgatado com sucesso!",
            "plan_type" to coupon.planType,
            "expires_at" to user.planExpiresAt.toString(),
            "features" to planOf(coupon.planType)!!.objs("features"),
        )
    }

    private fun me(user: User): Obj {
        val plan = activePlanType(user)
        return mapOf(
            "id" to user.id, "name" to user.name, "username" to user.username, "email" to user.email, "is_admin" to false,
            "plan_type" to (plan ?: freePlan.str("plan_type")),
            "plan_expires_at" to user.planExpiresAt?.takeIf { plan != null }?.toString(),
            "has_plan" to (plan != null),
            "plan_status" to when {
                plan != null -> "active"
                user.planType != null -> "expired"
                else -> "none"
            },
            "max_profiles" to maxProfiles(user),
            "features" to (plan?.let { type -> planOf(type)!!.objs("features").filter { it["included"] == true }.mapNotNull { it.str("name") } }
                ?: freePlan.strings("features")),
        )
    }

    private fun profileJson(profile: Profile, user: User): Obj = mapOf(
        "id" to profile.id, "name" to profile.name, "avatar" to profile.avatar, "avatar_url" to profile.avatar,
        "is_main" to profile.isMain, "is_kids" to profile.isKids,
        "is_locked" to (profilesOf(user).indexOf(profile) >= maxProfiles(user)),
        "has_pin" to (profile.pin != null),
    )

    private fun createUser(name: String, username: String, email: String, password: String): User {
        val user = User(userIds.next(), name, username, email, "")
        user.passwordHash = hash(user, password)
        users += user
        profiles += Profile(profileIds.next(), user.id, name, defaultAvatar, isKids = false, pin = null, isMain = true)
        return user
    }

    private fun issueToken(user: User, call: Call): String {
        val uuid = call.text("device_uuid") ?: call.header("X-Device-Uuid") ?: randomHex(16)
        val device = devices.firstOrNull { it.userId == user.id && it.uuid == uuid }
            ?: Device(deviceIds.next(), user.id, uuid, now()).also { devices += it }
        device.name = call.text("device_name") ?: call.header("X-Device-Name") ?: device.name
        device.type = call.text("device_type") ?: call.header("X-Device-Type") ?: device.type
        device.ip = call.exchange.remoteAddress?.address?.hostAddress
        device.lastActive = now()
        val token = randomHex(32)
        tokens[token] = user.id to device.id
        return token
    }

    private fun checkIdentity(username: String?, email: String?, self: User?, errors: Errors) {
        if (username != null) {
            if (!USERNAME.matches(username)) errors.add("username", "O usuário deve ter de 3 a 30 letras, números, ponto ou sublinhado.")
            else if (users.any { it !== self && it.username.equals(username, true) }) errors.add("username", "Este usuário já está em uso.")
        }
        if (email != null) {
            if (!EMAIL.matches(email)) errors.add("email", "Informe um e-mail válido.")
            else if (users.any { it !== self && it.email.equals(email, true) }) errors.add("email", "Este e-mail já está em uso.")
        }
    }

    private fun checkPassword(password: String?, confirmation: String?, errors: Errors) {
        if (password == null) return
        if (password.length < 6) errors.add("password", "A senha deve ter pelo menos 6 caracteres.")
        else if (confirmation != password) errors.add("password", "A confirmação da senha não confere.")
    }

    private fun checkName(name: String) {
        if (name.length > 30) invalid("name", "O nome pode ter até 30 caracteres.")
    }

    private fun checkPin(pin: String) {
        if (!pin.matches(Regex("\\d{4}"))) invalid("pin", "O PIN deve ter 4 dígitos.")
    }

    private fun checkResetCode(email: String, code: String) {
        val entry = resetCodes[email.lowercase()]
        if (entry == null || entry.code != code || entry.expiresAt.isBefore(Instant.now())) invalid("code", "Código inválido ou expirado.")
    }

    private fun ownProfile(call: Call): Profile {
        val user = call.requireUser()
        return profiles.firstOrNull { it.id == call.path["id"]?.toIntOrNull() && it.userId == user.id } ?: notFound("Perfil não encontrado.")
    }

    private fun profilesOf(user: User) = profiles.filter { it.userId == user.id }.sortedWith(compareBy({ !it.isMain }, { it.id }))

    private fun mainProfile(user: User) = profiles.first { it.userId == user.id && it.isMain }

    private fun userByEmail(email: String) = users.firstOrNull { it.email.equals(email.trim(), true) }

    private fun planOf(type: String) = plans.firstOrNull { it.str("plan_type") == type }

    private fun activePlanType(user: User): String? = user.planType?.takeIf { user.planExpiresAt?.isAfter(Instant.now()) ?: true }

    private fun maxProfiles(user: User): Int =
        activePlanType(user)?.let { planOf(it)?.int("max_profiles") } ?: freePlan.int("max_profiles") ?: 2

    private fun hash(user: User, password: String): String =
        MessageDigest.getInstance("SHA-256").digest("${user.id}:$password".toByteArray())
            .joinToString("") { "%02x".format(it) }

    private fun randomHex(bytes: Int): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private companion object {
        val USERNAME = Regex("[A-Za-z0-9_.]{3,30}")
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}
