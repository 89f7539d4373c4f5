// Stand-in for Simple Voice Chat: ClientEvent. Only what the mod uses.
package de.maxhenkel.voicechat.api.events;

public interface ClientEvent extends Event {
}
