// Stand-in for the host's stat manager, a stats server's client: it keeps what it is given
// instead of uploading it. The host registers it with StatManagerFactory.registerStatManager(1, ...).
package com.tencent.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HostStatManager {
    public final List<String> events = new ArrayList<String>();
    public final List<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

    public synchronized void statCommonData(String event, HashMap<String, String> info) {
        events.add(event);
        values.add(new HashMap<String, String>(info));
    }
}
