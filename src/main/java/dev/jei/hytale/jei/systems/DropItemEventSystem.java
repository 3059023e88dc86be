package dev.jei.hytale.jei.systems;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.DropItemEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import dev.jei.hytale.jei.KeyBindManager;
import dev.jei.hytale.jei.pages.ATKPage;

import javax.annotation.Nonnull;

/**
 * Event system that intercepts player drop item requests to open ATK
 * for players that have the ATK key bound.
 */
public class DropItemEventSystem extends EntityEventSystem<EntityStore, DropItemEvent.PlayerRequest>
{
	@Nonnull
	private final ComponentType<EntityStore, Player> playerComponentType;

	@Nonnull
	private final ComponentType<EntityStore, PlayerRef> playerRefComponentType;

	public DropItemEventSystem()
	{
		// Handles only player drop requests.
		super(DropItemEvent.PlayerRequest.class);
		this.playerComponentType = Player.getComponentType();
		this.playerRefComponentType = PlayerRef.getComponentType();
	}

	@Override
	public void handle(
		int index,
		@Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
		@Nonnull Store<EntityStore> store,
		@Nonnull CommandBuffer<EntityStore> commandBuffer,
		@Nonnull DropItemEvent.PlayerRequest event) {
		
		// Get the player entity reference
		Ref<EntityStore> ref = archetypeChunk.getReferenceTo(index);
		Player playerComponent = archetypeChunk.getComponent(index, this.playerComponentType);
		PlayerRef playerRefComponent = archetypeChunk.getComponent(index, this.playerRefComponentType);
		
		// Entities without both components are skipped, and their drop goes ahead.
		if (playerComponent == null || playerRefComponent == null) {
			return;
		}
		
		// Check if this player has ATK key bound (only activate for specific player)
		KeyBindManager keyBindManager = KeyBindManager.getInstance();
		// Players without the key bound drop items normally.
		if (!keyBindManager.isBound(playerRefComponent.getUuid())) {
			return;
		}
		
		// Cancel the event to prevent dropping
		event.setCancelled(true);
		
		// Open ATK Page
		ATKPage atkPage = new ATKPage(playerRefComponent);
		playerComponent.getPageManager().openCustomPage(ref, store, atkPage);
	}

	@Nonnull
	@Override
	public Query<EntityStore> getQuery()
	{
		// The query requires only Player, which is why PlayerRef may be missing and is
		// null-checked.
		return this.playerComponentType;
	}
}
