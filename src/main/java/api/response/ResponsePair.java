/*
 * Pairs a Verifier request with an okhttp3 Response in public final fields, and exposes
 * ConfigDefaults.Companion as the static Companion field.
 */
package api.response;

import http.Verifier;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class ResponsePair {
   @NotNull
   public static final ConfigDefaults.Companion Companion = ConfigDefaults.Companion;
   public final Verifier request;
   public final Response response;

   public ResponsePair(Verifier request, Response response) {
      super();
      this.request = request;
      this.response = response;
   }
}
