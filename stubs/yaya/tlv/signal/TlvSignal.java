// Stand-in for the TLV library's message base class (outside code): a signal the transport hands on.
package yaya.tlv.signal;

public abstract class TlvSignal {
}
