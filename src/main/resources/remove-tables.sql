-- Drops what com/dalritra/devicemgt/db/schema.ddl creates.
DROP FUNCTION ARRAYS;
DROP FUNCTION ARRAY_METADATA;
