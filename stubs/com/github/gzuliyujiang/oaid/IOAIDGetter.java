// Stand-in for the OAID provider library (com.github.gzuliyujiang Android_CN_OAID): the callback
// that receives the advertising id (OAID) or the reason it could not be read.
package com.github.gzuliyujiang.oaid;

public interface IOAIDGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
