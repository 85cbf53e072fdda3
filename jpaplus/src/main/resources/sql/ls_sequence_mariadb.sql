-- GenerationType.TABLE 的序列表: 每个实体一行, sequence_name 为实体的表名
create table ls_sequence (
	sequence_name varchar(50) not null,
	next_val bigint,
	version bigint,
	primary key (sequence_name)
);
