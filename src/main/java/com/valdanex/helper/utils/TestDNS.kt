package com.valdanex.helper.utils

import okhttp3.Dns
import java.net.Inet4Address
import java.net.InetAddress

/**
 * The system's lookup with IPv4 addresses tried first.
 */
class TestDNS : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        Dns.SYSTEM.lookup(hostname).sortedBy { it !is Inet4Address }
}
