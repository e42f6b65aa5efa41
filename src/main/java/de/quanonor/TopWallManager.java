/*
 * Builds and refreshes two leaderboard walls in the world, one with 3 ranks and one with 10.
 * setTop3 and setTop10 store the player's exact position and facing in walls.yml as "<serialized
 * location>_<BlockFace name>". They then build the wall blocks at that spot and fill them in.
 * update, updateTop3 and updateTop10 read that string back. updateTop rebuilds the same head
 * positions from it and fills each column from the MySQL ranking: a player head and a sign with
 * rank, name and wins. Where no data is found, placeholder heads and texts are shown instead.
 */
package de.quanonor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class TopWallManager {
	
	public static TopWallManager instance = new TopWallManager();
	public static TopWallManager getInstance() {
		return instance;
	}
	
	
	/**
	 * If saving walls.yml fails, the method returns before messaging or building, so no wall
	 * exists without a stored location. The order matters: the blocks must be placed by setTop
	 * before updateTop3 can find skulls and signs to fill.
	 */
	public void setTop3(Player p) {
		QuanoNor plugin = QuanoNor.getInstance();
		 MessageManager mm = plugin.messageManager;
		 File file = new File(plugin.getDataFolder(), "walls.yml");
		 FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		 Location loc = p.getLocation();
		
		 cfg.set("game-top3-location", LocationSerializer.getInstance().serializeExactLocation(loc) + "_" + getCardinalDirection(loc));
		 try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
			
			p.sendMessage(mm.getMessage("command-settop3-success"));
			setTop(loc, 3);
			updateTop3();
	}
	

	 /**
	  * Same steps as setTop3, under the 10-rank key, so both walls can exist at once.
	  */
	 public void setTop10(Player p) {
		 QuanoNor plugin = QuanoNor.getInstance();
		 MessageManager mm = plugin.messageManager;
		 File file = new File(plugin.getDataFolder(), "walls.yml");
		 FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		 Location loc = p.getLocation();

		 
			 cfg.set("game-top10-location", LocationSerializer.getInstance().serializeExactLocation(loc) + "_" + getCardinalDirection(loc));
			 try {
				cfg.save(file);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
				
		 
				p.sendMessage(mm.getMessage("command-settop10-success"));
				setTop(loc, 10);
				updateTop10();

	}
	 
	 /**
	  * Loops over 2 depths, 2 heights and count columns. Depth 0 is a stone backing two blocks
	  * high. Depth 1 holds wall signs at the lower height and skulls above them. Diagonal facings
	  * fold onto a cardinal one: NORTH_EAST acts as EAST, SOUTH_WEST as WEST, SOUTH_EAST as SOUTH
	  * and NORTH_WEST as NORTH. Example: count 3, facing EAST at block (10,64,20). Stone fills
	  * x=10, y=64..65, z=20..22. Signs go at x=9, y=64 and skulls at x=9, y=65, z=20..22.
	  */
	 private void setTop(Location loc, int count) {
		 BlockFace faceDirection = getCardinalDirection(loc);
		 for (int depth = 0; depth < 2; depth++) {
			    for (int height = 0; height < 2; height++) {
			        for (int i = 0; i < count; i++) {
			        	Location blockLoc = null;
			        	if(faceDirection == BlockFace.EAST || faceDirection == BlockFace.NORTH_EAST) {
			        		blockLoc = new Location(loc.getWorld(), loc.getBlockX() - (depth), loc.getBlockY() + height, loc.getBlockZ() + i);
			        	} else if(faceDirection == BlockFace.WEST || faceDirection == BlockFace.SOUTH_WEST) {
			        		blockLoc = new Location(loc.getWorld(), loc.getBlockX() + (depth), loc.getBlockY() + height, loc.getBlockZ() - i);
			        	} else if (faceDirection == BlockFace.SOUTH|| faceDirection == BlockFace.SOUTH_EAST) {
			        		blockLoc = new Location(loc.getWorld(), loc.getBlockX() - i, loc.getBlockY() + height, loc.getBlockZ() - depth);
			        	} else if(faceDirection == BlockFace.NORTH || faceDirection == BlockFace.NORTH_WEST) {
			        		blockLoc = new Location(loc.getWorld(), loc.getBlockX() + i, loc.getBlockY() + height, loc.getBlockZ() + depth);
			        	}
			            

			            
			            Block b = blockLoc.getWorld().getBlockAt(blockLoc);
			            
			            if (depth == 0) {
			                b.setType(Material.STONE);
			            }
			            
			            if (depth == 1 && height == 0) {
			                b.setType(Material.WALL_SIGN);
			                
			                Sign s = (Sign) b.getState();
			                // The block's facing is set through the material data object and
			                // written back with update, so the sign sits against the stone.
			                org.bukkit.material.Sign matSign = new org.bukkit.material.Sign(Material.WALL_SIGN);
			                if(faceDirection == BlockFace.EAST || faceDirection == BlockFace.NORTH_EAST) {
			                	matSign.setFacingDirection(BlockFace.WEST);
			                } else if(faceDirection == BlockFace.WEST || faceDirection == BlockFace.SOUTH_WEST) {
			                	matSign.setFacingDirection(BlockFace.EAST);
			                } else if( faceDirection == BlockFace.SOUTH || faceDirection == BlockFace.SOUTH_EAST) {
			                	matSign.setFacingDirection(BlockFace.NORTH);
			                } else if(faceDirection == BlockFace.NORTH || faceDirection == BlockFace.NORTH_WEST) {
			                	matSign.setFacingDirection(BlockFace.SOUTH);
			                }
			                
			                s.setData(matSign);
			                
			                s.update();
			            }
			            
			            if (depth == 1 && height == 1) {
			                b.setType(Material.SKULL);
			                Skull s = (Skull) b.getState();
			                org.bukkit.material.Skull matSkull = new org.bukkit.material.Skull(Material.SKULL);
			                if(faceDirection == BlockFace.EAST || faceDirection == BlockFace.NORTH_EAST) {
			                	matSkull.setFacingDirection(BlockFace.EAST);
			                } else if(faceDirection == BlockFace.WEST || faceDirection == BlockFace.SOUTH_WEST) {
			                	matSkull.setFacingDirection(BlockFace.WEST);
			                } else if( faceDirection == BlockFace.SOUTH || faceDirection == BlockFace.SOUTH_EAST) {
			                	matSkull.setFacingDirection(BlockFace.NORTH);
			                } else if(faceDirection == BlockFace.NORTH || faceDirection == BlockFace.NORTH_WEST) {
			                	matSkull.setFacingDirection(BlockFace.SOUTH);
			                }
			                s.setData(matSkull);
			                
			                s.update();
			                
			            }
			        }
			    }
			}
	 }
	

	 /**
	  * Each wall is refreshed only if its location key exists, so a server with just one wall set
	  * works.
	  */
	 public void update() {
		 QuanoNor plugin = QuanoNor.getInstance();
		 File file = new File(plugin.getDataFolder(), "walls.yml");
		 FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		 

		 if(cfg.contains("game-top3-location")) {
			 updateTop3();
		 }
		 if(cfg.contains("game-top10-location")) {
			 updateTop10();
		 }
		
	 
	 }
	 
	 
		
		private void updateTop3() {
			QuanoNor plugin = QuanoNor.getInstance();
			 File file = new File(plugin.getDataFolder(), "walls.yml");
			 FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			 // The limit of 2 keeps everything after the first underscore together, so a facing
			 // such as NORTH_EAST is read back whole. This needs the serialized location to
			 // contain no underscore.
			 String[] s = cfg.getString("game-top3-location").split("_", 2);
			 Location loc = LocationSerializer.getInstance().getDoubleLocation(s[0]);
			 
			 BlockFace faceDirection = BlockFace.valueOf(s[1]);
			 updateTop(loc, 3, faceDirection);
		}
		
		private void updateTop10() {
			QuanoNor plugin = QuanoNor.getInstance();
			 File file = new File(plugin.getDataFolder(), "walls.yml");
			 FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			 String[] s = cfg.getString("game-top10-location").split("_", 2);
			 Location loc = LocationSerializer.getInstance().getDoubleLocation(s[0]);
			 
			 BlockFace faceDirection = BlockFace.valueOf(s[1]);
			 
			 updateTop(loc, 10, faceDirection);
		}
		
		/**
		 * Recomputes only the skull positions from setTop, at depth 1 and height 1; each sign is
		 * taken one block below its skull. Column i shows rank i+1 and reads top.get(i), a UUID
		 * string keyed from 0.
		 */
		private void updateTop(Location loc, int count, BlockFace faceDirection) {
			MessageManager mm = QuanoNor.getInstance().messageManager;
			MySQL mysql = QuanoNor.getInstance().getMySQL();
			
			HashMap<Integer, String> top = mysql != null ? mysql.getTop() : null;
			List<Location> locations = new ArrayList<>();
			
			for (int i = 0; i < count; i++) {
				if(faceDirection == BlockFace.EAST || faceDirection == BlockFace.NORTH_EAST) {
	        		locations.add(new Location(loc.getWorld(), loc.getBlockX() - 1, loc.getBlockY() + 1, loc.getBlockZ() + i));
	        	} else if(faceDirection == BlockFace.WEST || faceDirection == BlockFace.SOUTH_WEST) {
	        		locations.add(new Location(loc.getWorld(), loc.getBlockX() + 1, loc.getBlockY() + 1, loc.getBlockZ() - i));
	        	} else if(faceDirection == BlockFace.SOUTH|| faceDirection == BlockFace.SOUTH_EAST) {
	        		locations.add(new Location(loc.getWorld(), loc.getBlockX() - i, loc.getBlockY() + 1, loc.getBlockZ() - 1));
	        	} else if(faceDirection == BlockFace.NORTH || faceDirection == BlockFace.NORTH_WEST) {
	        		locations.add(new Location(loc.getWorld(), loc.getBlockX() + i, loc.getBlockY() + 1, loc.getBlockZ() + 1));
	        	}
	        }
			

			for(int i= 0; i<locations.size(); i++) {
				
				// Without MySQL, or with no entry for this rank, the column shows a skeleton skull
				// and NO_DATA.
				if(mysql != null) {
					if(top.get(i) == null) {
						Location location = new Location(loc.getWorld(), locations.get(i).getBlockX(), locations.get(i).getBlockY()-1, locations.get(i).getBlockZ());
						setNoData(locations.get(i), location, false, mm.getInventoryMessage("sign-topwall-rank").replace("%rank%", String.valueOf(i + 1)), "§cNO_DATA", "", "");
						continue;
					}
				} else {
					Location location = new Location(loc.getWorld(), locations.get(i).getBlockX(), locations.get(i).getBlockY()-1, locations.get(i).getBlockZ());
					setNoData(locations.get(i), location, false, mm.getInventoryMessage("sign-topwall-rank").replace("%rank%", String.valueOf(i + 1)), "§cNO_DATA", "", "");
					continue;
				}
				
				int id = i+1;
				// A UUID whose player name is unknown gets the question-mark head and USER NOT
				// FOUND text instead.
				String name = Bukkit.getOfflinePlayer(UUID.fromString(top.get(i))).getName();
				if(name == null) {
					Location location = new Location(loc.getWorld(), locations.get(i).getBlockX(), locations.get(i).getBlockY()-1, locations.get(i).getBlockZ());
					
					setNoData(locations.get(i), location, true, mm.getInventoryMessage("sign-topwall-rank").replace("%rank%", String.valueOf(id)), "§cUSER NOT", "§cFOUND", "");
					continue;
				}
				
				if(locations.get(i).getBlock().getState() instanceof Skull) {
					Skull s = (Skull) locations.get(i).getBlock().getState();
					s.setSkullType(SkullType.PLAYER);
					s.setOwner(name);
					s.update(true);
				}
				
				
				Location location = new Location(loc.getWorld(), locations.get(i).getBlockX(), locations.get(i).getBlockY()-1, locations.get(i).getBlockZ());
				if(location.getBlock().getState() instanceof Sign) {
					Sign sign = (Sign) location.getBlock().getState();
					sign.setLine(0, mm.getInventoryMessage("sign-topwall-rank").replace("%rank%", String.valueOf(id)));
					sign.setLine(1, name);
					sign.setLine(2, "");
					// Exactly 1 win uses the singular message key; any other count uses the plural
					// one.
					if(mysql.getWins(top.get(i)) == 1) {
						sign.setLine(3, mm.getInventoryMessage("sign-topwall-win").replace("%wins%", String.valueOf(mysql.getWins(top.get(i)))));
					} else {
						sign.setLine(3, mm.getInventoryMessage("sign-topwall-wins").replace("%wins%", String.valueOf(mysql.getWins(top.get(i)))));
					}
					sign.update(true);
				}
				
				
				
				
			}
			
		}
		/**
		 * questionHead picks between a skeleton skull (false) and a player head owned by
		 * MHF_Question (true). Each block is touched only if it still holds the expected type, so
		 * a broken wall part is skipped.
		 */
		private void setNoData(Location skullLoc, Location signLoc, boolean questionHead, String signText0, String signText1, String signText2, String signText3) {
			
			if(skullLoc.getBlock().getState() instanceof Skull) {
				Skull s = (Skull) skullLoc.getBlock().getState();
				if(!questionHead) {
					s.setSkullType(SkullType.SKELETON);
				} else {
					s.setSkullType(SkullType.PLAYER);
					s.setOwner("MHF_Question");

				}
				s.update(true);
				
				
			}
			
			
			if(signLoc.getBlock().getState() instanceof Sign) {
				Sign sign = (Sign) signLoc.getBlock().getState();
				sign.setLine(0, signText0);
				sign.setLine(1, signText1);
				sign.setLine(2, signText2);
				sign.setLine(3, signText3);
				sign.update(true);
				
				
			}
			
			
			
			
		}
		
	
	/**
	 * Bukkit yaw 0 faces south and 90 faces west. Subtracting 90 and wrapping into 0..360 maps the
	 * facing into eight 45-degree sectors. Java's % keeps the sign, hence the +360. Examples: yaw
	 * 0 gives 270, so SOUTH; yaw -90 gives 180, so EAST. WEST spans the wrap at both ends.
	 */
	private static BlockFace getCardinalDirection(Location l) {
	    double rotation = (l.getYaw() - 90) % 360f;
	    if (rotation < 0) {
	        rotation += 360.0;
	    }
	    if (0.0 <= rotation && rotation < 22.5) {
	        return BlockFace.WEST;
	    } else if (22.5 <= rotation && rotation < 67.5) {
	        return BlockFace.NORTH_WEST;
	    } else if (67.5 <= rotation && rotation < 112.5) {
	        return BlockFace.NORTH;
	    } else if (112.5 <= rotation && rotation < 157.5) {
	        return BlockFace.NORTH_EAST;
	    } else if (157.5 <= rotation && rotation < 202.5) {
	        return BlockFace.EAST;
	    } else if (202.5 <= rotation && rotation < 247.5) {
	        return BlockFace.SOUTH_EAST;
	    } else if (247.5 <= rotation && rotation < 292.5) {
	        return BlockFace.SOUTH;
	    } else if (292.5 <= rotation && rotation < 337.5) {
	        return BlockFace.SOUTH_WEST;
	    } else if (337.5 <= rotation && rotation < 360.0) {
	        return BlockFace.WEST;
	    } else {
	        return null;
	    }
	}
	
}
