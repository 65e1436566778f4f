/*
 * Handles a request by calling f.a or f.b on a_9, chosen by the request's d() flag, and sends
 * notices through com.vivo.push.a.a.a when the a() value of the model read through
 * com.vivo.push.util.s.a differs before and after that call. Exceptions are printed and not
 * rethrown.
 */
package com.vivo.push.c;

final class b extends com.vivo.push.v {
    b(com.vivo.push.y request) {
        super(request);
    }

    @Override
    protected final void a(com.vivo.push.y request) {
        com.vivo.push.b.d xmRequest = (com.vivo.push.b.d) request;
        // This snapshot is taken before f.a or f.b runs, so it can be compared with the model read
        // after the call.
        com.vivo.push.model.b backupModel = com.vivo.push.util.s.a(a_9);
        boolean enable = xmRequest.d();
        try {
            // Nothing further happens unless the chosen call returns true.
            if (enable ? f.a(a_9) : f.b(a_9)) {
                com.vivo.push.model.b currentModel = com.vivo.push.util.s.a(a_9);
                // Only notify when the model changed: the previous one gets aa, the new one gets f
                if (backupModel == null || currentModel == null || currentModel.a() == null || !currentModel.a().equals(backupModel.a())) {
                    // For example, if the old a() is "x" and the new one is null, only the aa
                    // notice is sent, for "x".
                    if (!(backupModel == null || backupModel.a() == null)) {
                        com.vivo.push.a.a.a(a_9, backupModel.a(), new com.vivo.push.b.aa(backupModel.a()));
                    }
                    if (currentModel != null && currentModel.a() != null) {
                        com.vivo.push.a.a.a(a_9, currentModel.a(), new com.vivo.push.b.f());
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed here, so the caller never sees a failure.
            e.printStackTrace();
        }
    }
}
