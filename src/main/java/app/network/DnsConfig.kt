/*
 * Holds the DNS resolver, defaulting to OkHttp's system resolver.
 */
package app.network

import http.ConnectionSpecs
import okhttp3.Dns

class DnsConfig(val defaultDns: Dns = Dns.SYSTEM) : ConnectionSpecs
