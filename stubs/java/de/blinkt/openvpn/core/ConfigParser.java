// Stand-in for the OpenVPN engine's config parser (not served here): reads OpenVPN config text into a VpnProfile.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads option lines and inline <name> blocks, then maps only remote, port, proto, the ca, cert
 * and key blocks and auth-user-pass onto one VpnProfile. Every other option and block is passed
 * through as custom config text. Only the first remote line is used, while the engine's parser
 * maps many more options into profile fields and keeps each remote as its own connection.
 */
public class ConfigParser {
    private final List<List<String>> mOptions = new ArrayList<>();
    private final Map<String, String> mInline = new HashMap<>();
    private final StringBuilder mOtherBlocks = new StringBuilder();

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader br = new BufferedReader(reader);
        String line, block = null;
        StringBuilder body = null;
        while ((line = br.readLine()) != null) {
            String t = line.replace("\uFEFF", "").trim();
            if (block != null) {
                if (t.equalsIgnoreCase("</" + block + ">")) {
                    mInline.put(block, body.toString());
                    if (!Arrays.asList("ca", "cert", "key", "auth-user-pass").contains(block))
                        mOtherBlocks.append('<').append(block).append(">\n").append(body).append("</").append(block).append(">\n");
                    block = null;
                } else
                    body.append(line).append('\n');
            } else if (t.startsWith("<") && t.endsWith(">") && !t.startsWith("</")) {
                block = t.substring(1, t.length() - 1).toLowerCase(Locale.ROOT);
                body = new StringBuilder();
            } else if (!t.isEmpty() && !t.startsWith("#") && !t.startsWith(";")) {
                List<String> args = new ArrayList<>(Arrays.asList(t.split("\\s+")));
                args.set(0, args.get(0).replaceFirst("^--", "").toLowerCase(Locale.ROOT));
                mOptions.add(args);
            }
        }
        if (block != null)
            throw new IOException("Missing </" + block + ">");
    }

    private List<String> option(String name) {
        for (List<String> o : mOptions)
            if (o.get(0).equals(name))
                return o;
        return null;
    }

    private static String arg(List<String> o, int i, String def) {
        return o != null && o.size() > i ? o.get(i) : def;
    }

    public VpnProfile convertProfile() throws IOException {
        VpnProfile vp = new VpnProfile();
        List<String> remote = option("remote");
        vp.mServerName = arg(remote, 1, null);
        vp.mServerPort = arg(remote, 2, arg(option("port"), 1, "1194"));
        try {
            int port = Integer.parseInt(vp.mServerPort);
            if (port < 1 || port > 65535)
                throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new IOException("Invalid port: " + vp.mServerPort);
        }
        String proto = arg(remote, 3, arg(option("proto"), 1, "udp")).toLowerCase(Locale.ROOT);
        if (!proto.startsWith("udp") && !proto.startsWith("tcp"))
            throw new IOException("Unsupported protocol: " + proto);
        vp.mUseUdp = proto.startsWith("udp");
        vp.mCaCert = mInline.get("ca");
        vp.mClientCert = mInline.get("cert");
        vp.mClientKey = mInline.get("key");
        vp.mUsePassword = option("auth-user-pass") != null;
        String userPass = mInline.get("auth-user-pass");
        if (userPass != null) {
            String[] lines = userPass.split("\n");
            vp.mUsername = lines[0].trim();
            vp.mPassword = lines.length > 1 ? lines[1].trim() : null;
        }
        vp.mName = vp.mServerName != null ? vp.mServerName : "converted profile";
        StringBuilder custom = new StringBuilder();
        for (List<String> o : mOptions)
            if (!Arrays.asList("remote", "port", "proto", "auth-user-pass").contains(o.get(0)))
                custom.append(String.join(" ", o)).append('\n');
        vp.mCustomConfigOptions = custom.append(mOtherBlocks).toString();
        return vp;
    }
}
