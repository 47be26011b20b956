/*
 * Wraps a single untyped value in a holder whose reference cannot be reassigned.
 */
package net.ixdavel.telemetry

class ProbeSendHolder(val value: Any)
