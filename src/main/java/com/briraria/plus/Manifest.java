/*
 * Final class under the app package that declares no members.
 */
package com.briraria.plus;

public final class Manifest {
}
