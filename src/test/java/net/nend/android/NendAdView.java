// Test fixture: makes the Nend SDK present, whose version the SDK never reads.
package net.nend.android;

public class NendAdView {
}
