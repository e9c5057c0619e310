-- The server's earnings: BalanceDatabase reads Balance as the third column.
CREATE TABLE IF NOT EXISTS server_list (
	ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Server VARCHAR(255) NOT NULL,
	Balance DOUBLE NOT NULL DEFAULT 0
);
