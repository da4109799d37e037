// Off-path stand-in (see offpath.kt).
package k1

abstract class n_2 : X0.K_2
