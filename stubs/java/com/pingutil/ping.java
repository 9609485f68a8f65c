// Stand-in for the ping library: this app only creates it.
package com.pingutil;

public class ping {
}
