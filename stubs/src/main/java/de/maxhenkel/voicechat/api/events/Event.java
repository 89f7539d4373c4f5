// Stand-in for Simple Voice Chat: Event. Only what the mod uses.
package de.maxhenkel.voicechat.api.events;

public interface Event {
}
